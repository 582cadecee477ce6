package client.ui.options;

import app.util.Clock;

/**
 * When the user last used the mouse.
 */
public final class ActivityTracker {

	/** Time of the last press, in milliseconds. */
	public static volatile long lastActivity = Clock.now();

	private ActivityTracker() {
	}

	public static void recordActivity() {
		lastActivity = Clock.now();
	}
}
