package client.ui.options;

/**
 * The mouse handler's activity hook. No code reads when the mouse was last used, so it keeps nothing.
 */
public final class ActivityTracker {

	private ActivityTracker() {
	}

	public static void recordActivity() {
	}
}
