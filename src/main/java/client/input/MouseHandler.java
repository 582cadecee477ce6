/*
 * Records mouse position, press and drag state from AWT callbacks into static fields that other
 * code reads, and drives a middle-button camera drag. Each handler that stores coordinates first
 * passes them through StretchOptions.translatePoint when Client.isStretched(). mousePressed stores
 * the press point, time and button and starts WidgetDrag. mouseDragged moves the camera while
 * CameraDrag.active is set. mouseReleased and mouseExited reset the press and pointer state.
 */
package client.input;

import app.Client;
import app.util.Clock;
import client.ui.options.ActivityTracker;
import app.ui.options.StretchOptions;
import client.util.ClickTracker;


import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import net.runelite.api.Point;

public final class MouseHandler implements FocusListener, MouseListener, MouseMotionListener {
	/**
	 * Raised on entry and lowered in finally by the handlers below, so it returns to its old value
	 * even when a handler throws. mouseEntered nests mouseMoved, which takes it to 2.
	 */
	private int depth;
	public static MouseHandler instance = new MouseHandler();
	public static volatile int pressState = 0;
	public static volatile int clickState = 0;
	public static volatile long lastEventTime;
	public static int mouseX = -1;
	public static int mouseY = -1;
	public static volatile int dragX;
	public static volatile int pressX;
	public static volatile int pressY;
	public static volatile long pressTime;
	/**
	 * Set to 1 for left and 2 for right, and cleared to 0 on release. dragButton takes the same
	 * values but is not cleared on release.
	 */
	public int pressedButton;
	public int dragButton;

	public MouseHandler() {
		this.depth = 0;
		this.pressedButton = 0;
		this.dragButton = 0;
	}

	static {
		MouseHandler.lastEventTime = -1L;
		MouseHandler.dragX = 0;
		MouseHandler.pressTime = 0L;
		MouseHandler.pressX = 0;
		MouseHandler.pressY = 0;
	}

	@Override
	public final void focusGained(final FocusEvent event) {
	}

	@Override
	public final void focusLost(final FocusEvent event) {
		// Only clickState is cleared on focus loss. Press position and pressState keep their
		// values.
		if (MouseHandler.instance != null) {
			MouseHandler.clickState = 0;
		}
	}

	@Override
	public final void mouseClicked(final MouseEvent event) {
		if (!event.isConsumed() && event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public final void mousePressed(final MouseEvent event) {
		if (MouseHandler.instance != null) {
			ActivityTracker.recordActivity();
			// Presses ignored here record nothing, so position, time and buttons keep their
			// previous values.
			if (Client.altHeld && Client.instance.isDialogOpen()) {
				return;
			}
			if (Client.instance.isLocked) {
				return;
			}
			if (!event.isConsumed()) {
				++this.depth;
				try {
					int x = event.getX();
					int y = event.getY();
					if (Client.isStretched()) {
						final Point point = StretchOptions.translatePoint(x, y);
						x = point.getX();
						y = point.getY();
					}
					MouseHandler.pressState = 0;
					MouseHandler.pressX = x;
					MouseHandler.pressY = y;
					MouseHandler.pressTime = Clock.now();
					// Middle button starts a camera drag
					if (SwingUtilities.isMiddleMouseButton(event)) {
						// The early return leaves pressedButton and dragButton unchanged and skips
						// the click tracker and WidgetDrag.start.
						CameraDrag.active = true;
						CameraDrag.lastX = x;
						CameraDrag.lastY = y;
						return;
					}
					// Other buttons leave pressedButton and dragButton as they were but still
					// start WidgetDrag.
					if (SwingUtilities.isRightMouseButton(event)) {
						this.dragButton = 2;
						this.pressedButton = 2;
					} else if (SwingUtilities.isLeftMouseButton(event)) {
						this.dragButton = 1;
						this.pressedButton = 1;
						ClickTracker.leftClick(MouseHandler.pressX, MouseHandler.pressY);
					}
					WidgetDrag.start(MouseHandler.pressX, MouseHandler.pressY);
					if (event.isPopupTrigger()) {
						event.consume();
					}
				} finally {
					--this.depth;
				}
			}
		}
	}

	@Override
	public final void mouseReleased(final MouseEvent event) {
		if (MouseHandler.instance != null) {
			// Cleared before the consumed check, so even a consumed release resets both states.
			MouseHandler.pressState = 0;
			MouseHandler.clickState = 0;
			if (!event.isConsumed()) {
				++this.depth;
				try {
					CameraDrag.active = false;
					this.pressedButton = 0;
					if (event.isPopupTrigger()) {
						event.consume();
					}
				} finally {
					--this.depth;
				}
			}
		}
	}

	@Override
	public final void mouseEntered(final MouseEvent event) {
		if (!event.isConsumed()) {
			++this.depth;
			try {
				this.mouseMoved(event);
			} finally {
				--this.depth;
			}
		}
	}

	@Override
	public final void mouseExited(final MouseEvent event) {
		if (MouseHandler.instance != null) {
			if (!event.isConsumed()) {
				++this.depth;
				try {
					MouseHandler.pressState = 0;
					// -1 marks the pointer as outside the component.
					MouseHandler.mouseX = -1;
					MouseHandler.mouseY = -1;
					MouseHandler.lastEventTime = event.getWhen();
				} finally {
					--this.depth;
				}
			}
		}
	}

	@Override
	public final void mouseDragged(final MouseEvent event) {
		if (!event.isConsumed()) {
			++this.depth;
			try {
				int x = event.getX();
				int y = event.getY();
				if (Client.isStretched()) {
					final Point point = StretchOptions.translatePoint(x, y);
					x = point.getX();
					y = point.getY();
				}
				if (CameraDrag.active) {
					// Example: moving from (100,50) to (90,60) gives dx 10 and dy -10, which adds
					// 30 to cameraOffsetX and 20 to cameraOffsetY.
					final int dx = CameraDrag.lastX - x;
					final int dy = CameraDrag.lastY - y;
					final Client camera = Client.instance;
					// Move the camera by the drag distance since the last event
					if (CameraDrag.active) {
						camera.cameraOffsetX += dx * 3;
						camera.cameraOffsetY += -dy << 1;
					}
					// Updated after each step so the next event measures from here and not from
					// the press point.
					CameraDrag.lastX = x;
					CameraDrag.lastY = y;
				}
				// Position is stored during drags too, so mouseX and mouseY follow the pointer
				// while a button is held.
				MouseHandler.mouseX = x;
				MouseHandler.mouseY = y;
			} finally {
				--this.depth;
			}
		}
	}

	@Override
	public final void mouseMoved(final MouseEvent event) {
		if (!event.isConsumed()) {
			++this.depth;
			try {
				int x = event.getX();
				int y = event.getY();
				if (Client.isStretched()) {
					final Point point = StretchOptions.translatePoint(x, y);
					x = point.getX();
					y = point.getY();
				}
				MouseHandler.mouseX = x;
				MouseHandler.mouseY = y;
			} finally {
				--this.depth;
			}
		}
	}
}
