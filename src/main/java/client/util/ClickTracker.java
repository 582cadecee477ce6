package client.util;

/**
 * Whether a left click was made, kept until the game thread takes it.
 */
public final class ClickTracker {

	private static boolean pending;

	private ClickTracker() {
	}

	public static synchronized void leftClick(int x, int y) {
		pending = true;
	}

	/** Whether a left click was made since the last call. */
	public static synchronized boolean take() {
		boolean clicked = pending;
		pending = false;
		return clicked;
	}
}
