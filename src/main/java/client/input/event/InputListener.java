package client.input.event;

/**
 * Receives the key and focus events that {@link client.input.KeyboardHandler#flush()} hands on
 * the game thread. Each method returns true when it consumed the event.
 */
public interface InputListener {

	boolean keyPressed(int code);

	boolean keyReleased(int code);

	boolean keyTyped(char c);

	boolean focusChanged(boolean gained);
}
