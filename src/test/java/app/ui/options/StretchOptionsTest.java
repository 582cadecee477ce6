package app.ui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import app.ui.settings.ClientFrame;

import java.awt.Canvas;

import net.runelite.api.Point;
import org.junit.jupiter.api.Test;

class StretchOptionsTest {

	/** A click on the canvas stretched to twice the game's size lands on the game point half as far. */
	@Test
	void stretchedPointsMapBackToTheGameScreen() {
		ClientFrame.gamePanel = new Canvas();
		ClientFrame.gamePanel.setSize(765 * 2, 503 * 2);
		Client.instance = new Client();
		try {
			Point point = StretchOptions.translatePoint(200, 100);
			assertEquals(100, point.getX());
			assertEquals(50, point.getY());
		} finally {
			Client.instance = null;
			ClientFrame.gamePanel = null;
		}
	}
}
