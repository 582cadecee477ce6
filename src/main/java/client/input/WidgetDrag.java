package client.input;

import app.Client;

/**
 * The press hook of the mouse handler: every left or right press marks, in client space, where a
 * drag of a widget (such as a bank tab) starts.
 */
public final class WidgetDrag {

	private WidgetDrag() {
	}

	public static void start(int x, int y) {
		Client client = Client.instance;
		client.dragStartX = x;
		client.dragStartY = y;
	}
}
