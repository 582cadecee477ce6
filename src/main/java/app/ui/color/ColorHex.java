package app.ui.color;

import java.awt.Color;

/**
 * Hex text of colours, without the leading '#'.
 */
public final class ColorHex {

	/** Six digits, RRGGBB. */
	public static String toHex(Color color) {
		return String.format("%06x", color.getRGB() & 0xffffff);
	}

	/** Eight digits, AARRGGBB. */
	public static String toHexArgb(Color color) {
		return String.format("%08x", color.getRGB());
	}

	public static String toHex(Color color, boolean alpha) {
		return alpha ? toHexArgb(color) : toHex(color);
	}

	private ColorHex() {
	}
}
