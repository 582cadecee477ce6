/*
 * Attaches a Client's input handlers to a bare Canvas and calls its listeners directly. A
 * middle-button drag from (100,50) to (90,60) sets the camera offsets to 30 and 20, and the next
 * processInput turns Client.cameraYaw by them. After the release, a left-button drag leaves the
 * offsets at 0, and a left press records its position.
 */
package client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** The mouse on the canvas, through the handler the client attaches. */
class MouseHandlerTest {

	@Test
	void middleDragTurnsTheCameraAndLeftPressesAreRecorded() {
		Client client = new Client();
		Client.instance = client;
		Canvas canvas = new Canvas();
		client.attachInput(canvas);
		canvas.getMouseListeners()[0].mousePressed(event(canvas, MouseEvent.MOUSE_PRESSED, 100, 50, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2));
		canvas.getMouseMotionListeners()[0].mouseDragged(event(canvas, MouseEvent.MOUSE_DRAGGED, 90, 60, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2));
		// x moved by -10 and became 30, while y moved by +10 and became 20.
		assertEquals(30, client.cameraOffsetX);
		assertEquals(20, client.cameraOffsetY);
		client.processInput();
		assertEquals(30.0, Client.cameraYaw, "each tick turns the camera by the drag");
		canvas.getMouseListeners()[0].mouseReleased(event(canvas, MouseEvent.MOUSE_RELEASED, 90, 60, 0, MouseEvent.BUTTON2));
		canvas.getMouseMotionListeners()[0].mouseDragged(event(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON));
		assertEquals(0, client.cameraOffsetX, "only a middle drag turns the camera");
		canvas.getMouseListeners()[0].mousePressed(event(canvas, MouseEvent.MOUSE_PRESSED, 40, 70, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1));
		assertEquals(40, MouseHandler.pressX);
		assertEquals(70, client.dragStartY);
	}

	private static MouseEvent event(Canvas canvas, int id, int x, int y, int modifiers, int button) {
		return new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, button);
	}
}
