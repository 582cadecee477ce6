package app.ui;

/**
 * Whether the client frame may be resized; the settings row "Resize lock" switches it.
 */
public final class ResizeLock {

	public static boolean unlocked;

	private ResizeLock() {
	}
}
