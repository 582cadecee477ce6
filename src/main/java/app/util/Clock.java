package app.util;

/** The client's clock. */
public final class Clock {

	private Clock() {
	}

	/** The current time in milliseconds. */
	public static long now() {
		return System.currentTimeMillis();
	}
}
