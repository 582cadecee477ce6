package client.input;

/**
 * The middle-button camera drag: whether one is going on and where the mouse last was.
 */
final class CameraDrag {

	static volatile boolean active;
	static int lastX;
	static int lastY;

	private CameraDrag() {
	}
}
