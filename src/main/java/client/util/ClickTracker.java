package client.util;

/**
 * The last left click, in client space, kept until the game thread takes it.
 */
public final class ClickTracker {

	private static boolean pending;
	private static int clickX;
	private static int clickY;

	private ClickTracker() {
	}

	public static synchronized void leftClick(int x, int y) {
		clickX = x;
		clickY = y;
		pending = true;
	}

	/** The click made since the last call as {x, y}, or null. */
	public static synchronized int[] take() {
		if (!pending) {
			return null;
		}
		pending = false;
		return new int[] { clickX, clickY };
	}
}
