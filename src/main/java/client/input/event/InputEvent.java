package client.input.event;

/**
 * One queued key or focus event: type 1 key pressed, 2 key released (value = AWT key code),
 * 3 key typed (value = the char), 4 focus change (value 1 gained, 0 lost).
 */
public final class InputEvent {

	private final int type;
	private final int value;

	public InputEvent(int type, int value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Hands this event to the listener; false when there is no listener or it did not consume it.
	 */
	public boolean dispatch(InputListener listener) {
		if (listener == null) {
			return false;
		}
		switch (type) {
			case 1:
				return listener.keyPressed(value);
			case 2:
				return listener.keyReleased(value);
			case 3:
				return listener.keyTyped((char) value);
			default:
				return listener.focusChanged(value == 1);
		}
	}
}
