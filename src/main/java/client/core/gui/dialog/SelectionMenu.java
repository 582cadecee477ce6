package client.core.gui.dialog;

import app.Client;
import app.sprite.InterfaceFont;

/**
 * The chatbox selection menu (interfaceMode 5): up to 8 numbered options the server offers; a
 * number key picks one.
 */
public final class SelectionMenu {

	private static String[] options = new String[0];

	private SelectionMenu() {
	}

	/** Shows the menu with these options in the chat box. */
	public static void open(String[] choices) {
		options = choices;
		Client.instance.interfaceMode = 5;
	}

	/** Sends option index (0-7) to the server and closes the menu. */
	public static void select(int index) {
		if (index >= options.length) {
			return;
		}
		Client.instance.actionSender.selectMenuOption(index);
		Client.instance.interfaceMode = 0;
	}

	/** Draws the numbered options in the chat box whose top is y. */
	public static void draw(InterfaceFont font, int y) {
		for (int i = 0; i < options.length; i++) {
			font.drawCenteredText((i + 1) + ": " + options[i], 256, y + 20 + i * 15, 0, false);
		}
	}
}
