/*
 * Opens the wiki picture tool against a client whose action sender is a real connection to a local
 * stub game server, and presses its buttons on the event thread. It then checks the camera fields,
 * the one PNG written under the temporary data folder, and the teleport command the server logged.
 * The packet arrives asynchronously, so it is polled for, up to 100 times 50 ms apart.
 */
package app.tools.sprite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stub.Components.find;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.Client;
import app.net.game.GameConnection;
import stub.GameServer;

class WikiPictureToolTest {

	@TempDir
	Path home;

	/** Teleport goes to the game server, Set Camera moves the client's camera, Picture writes a PNG under the data folder. */
	@Test
	void buttonsActOnServerCameraAndDisk() throws Exception {
		// The data folder is set before anything is built, so the picture lands in the temporary
		// directory.
		System.setProperty("client.home", home.toString());
		GameServer server = GameServer.start(0);
		Client client = new Client();
		client.actionSender = new GameConnection("127.0.0.1", server.port());
		Client.instance = client;
		SwingUtilities.invokeAndWait(() -> WikiPictureTool.showToolWindow(null));
		// Takes the first showing window, on the assumption that the tool's window is the only
		// one.
		Window window = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()).findFirst().orElseThrow();
		try {
			// All four clicks run in one event-thread task, in order, so Picture is taken after
			// the camera has been set.
			SwingUtilities.invokeAndWait(() -> {
				click(window, "Teleport");
				find(window, JComboBox.class, null).setSelectedItem(CameraPreset.ITEM_FRONT);
				click(window, "Set Camera");
				click(window, "Picture");
			});
			assertEquals(6220, client.cameraX);
			assertEquals(6450, client.cameraY);
			assertEquals(3056, Client.cameraZoom);
			assertEquals(0.0, Client.cameraYaw);
			File[] pictures = home.resolve("item_sprites").resolve("equipped").toFile().listFiles();
			assertEquals(1, pictures.length);
			assertTrue(pictures[0].getName().endsWith("_ITEM_FRONT.png"), pictures[0].getName());
			for (int i = 0; i < 100 && !server.packets.contains("command tele 1840 4520"); i++) {
				Thread.sleep(50);
			}
			assertTrue(server.packets.contains("command tele 1840 4520"), server.packets.toString());
		} finally {
			window.dispose();
			server.close();
			// The static instance is cleared so later tests do not pick up this client.
			Client.instance = null;
		}
	}

	private static void click(Container root, String text) {
		find(root, AbstractButton.class, text).doClick();
	}
}
