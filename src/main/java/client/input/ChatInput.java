package client.input;

import app.Client;
import app.ui.panels.SmeltingMenu;
import client.input.event.InputListener;
import java.awt.event.KeyEvent;

/**
 * The game thread's key listener: types into the chat input (or into the amount prompt while it
 * is open), submits the line with Enter ("::" lines go to the server as commands, others are
 * said in public chat) and deletes with Backspace.
 */
public final class ChatInput implements InputListener {

	/** The longest chat line. */
	private static final int MAX_LENGTH = 80;

	@Override
	public boolean keyPressed(int code) {
		Client client = Client.instance;
		if (code == KeyEvent.VK_BACK_SPACE) {
			if (client.inputDialogState == 1) {
				client.amountInput = dropLast(client.amountInput);
			} else if (!Client.chatMode) {
				client.chatInput = dropLast(client.chatInput);
			}
			return true;
		}
		if (code == KeyEvent.VK_ENTER) {
			if (client.inputDialogState == 1) {
				submitAmount(client);
			} else {
				submitChat(client);
			}
			return true;
		}
		return false;
	}

	private static String dropLast(String text) {
		return text.isEmpty() ? text : text.substring(0, text.length() - 1);
	}

	/** The amount prompt's digits become the smelting menu's quantity. */
	private static void submitAmount(Client client) {
		if (SmeltingMenu.awaitingQuantityInput && !client.amountInput.isEmpty()) {
			SmeltingMenu.selectedQuantity = client.amountInput;
		}
		SmeltingMenu.awaitingQuantityInput = false;
		client.inputDialogState = 0;
		client.amountInput = "";
	}

	private static void submitChat(Client client) {
		String line = client.chatInput;
		client.chatInput = "";
		if (line.startsWith("::")) {
			client.actionSender.sendCommand(line.substring(2));
		} else if (!line.isEmpty()) {
			client.actionSender.sendChat(line);
			client.sendMessage(line, 2, "You");
		}
	}

	@Override
	public boolean keyReleased(int code) {
		return false;
	}

	@Override
	public boolean keyTyped(char c) {
		if (c < ' ' || c == 127) {
			return false;
		}
		Client client = Client.instance;
		if (client.inputDialogState == 1) {
			if (c >= '0' && c <= '9' && client.amountInput.length() < 10) {
				client.amountInput += c;
			}
		} else if (!Client.chatMode && client.chatInput.length() < MAX_LENGTH) {
			client.chatInput += c;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean focusChanged(boolean gained) {
		return false;
	}
}
