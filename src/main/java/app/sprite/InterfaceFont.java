package app.sprite;

import app.graphics.raster.FormattedFont;

/**
 * The interface fonts (the smelting menu, the chat-box dialogues, prompt and selection menu): plain calls
 * onto a font built from the cache's font data.
 */
public final class InterfaceFont {

	/** The font the text is drawn with; its tags (colours, images) apply. */
	public final FormattedFont font;

	public InterfaceFont(FormattedFont font) {
		this.font = font;
	}

	/** Draws s centred on x with its baseline at y, with a black shadow when shadow is set. */
	public void drawCenteredText(String s, int x, int y, int colour, boolean shadow) {
		font.drawCenteredPlain(s, x, y, colour, shadow ? 0 : -1);
	}

	/** Draws s centred on x with its baseline at y, without a shadow. */
	public void drawCenteredString(String s, int x, int y, int colour) {
		drawCenteredText(s, x, y, colour, false);
	}

	public int getTextWidth(String s) {
		return font.measure(s);
	}
}
