package client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.Config;
import app.game.hotkeys.HotkeyBindings;
import app.sprite.Font2;
import app.ui.panels.SmeltingMenu;
import client.game.ui.Widget;
import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stub.GameServer;

/** Keys and clicks on the canvas, through the client's handlers, to the stand-in game server. */
class KeyboardPacketsTest {

	private GameServer server;
	private Client client;
	private final Canvas canvas = new Canvas();

	@BeforeEach
	void connect() {
		server = GameServer.start(0);
		Config.gameHost = "127.0.0.1";
		Config.gamePort = server.port();
		Config.hotkeyOptionEnabled = true;
		client = new Client();
		Client.BadgeRegistry = client;
		Widget.fonts = new Font2[3];
		client.attachInput(canvas);
		client.connectGame();
		tickUntil(() -> client.activeWidget == 356);
	}

	@AfterEach
	void close() throws Exception {
		server.close();
	}

	@Test
	void dialogueShortcutAndChatKeysSendTheirPackets() {
		key(KeyEvent.VK_SPACE, ' ', 0);
		tickUntil(() -> client.activeWidget == 2459);
		key(KeyEvent.VK_1, '1', 0);
		key(KeyEvent.VK_H, 'h', InputEvent.CTRL_DOWN_MASK);
		type("::bank\n");
		awaitLog("continue dialog 358", "select option 2461", "command home", "command bank");
		assertEquals("", client.chatInput, "dialogue keys and shortcuts are not typed");
		tickUntil(() -> Client.openInterfaceId == 5292);
		assertEquals(2352, Widget.cache[50301].inventoryItems[0]);
	}

	@Test
	void smeltingMenuTakesAnAmountThenANumberKey() {
		key(KeyEvent.VK_SPACE, ' ', 0);
		tickUntil(() -> client.activeWidget == 2459);
		key(KeyEvent.VK_1, '1', 0);
		tickUntil(() -> client.interfaceMode == 4);
		// the "X" button of the menu in the fixed-mode chat box (top 338)
		mouse(MouseEvent.MOUSE_MOVED, 440, 360, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 440, 360, InputEvent.BUTTON1_DOWN_MASK);
		client.processInput();
		assertEquals(1, client.inputDialogState);
		type("5\n");
		key(KeyEvent.VK_1, '1', 0);
		awaitLog("continue dialog 358", "select option 2461", "smelt item 2349 x 5");
		assertEquals("5", SmeltingMenu.selectedQuantity);
	}

	@Test
	void functionKeysOpenTheirSideTabsWhileHotkeysAreOn() {
		key(KeyEvent.VK_F5, '\uffff', 0);
		assertEquals(0, Client.dialogState);
		key(KeyEvent.VK_F1, '\uffff', 0);
		assertEquals(3, Client.dialogState);
		HotkeyBindings.keyBindings[13] = KeyEvent.VK_ESCAPE;
		HotkeyBindings.refreshLabels();
		assertEquals("Esc", Widget.cache[53009 + 3 * 13].label.getText());
		Config.hotkeyOptionEnabled = false;
		key(KeyEvent.VK_F2, '\uffff', 0);
		assertEquals(3, Client.dialogState);
	}

	private void key(int code, char c, int modifiers) {
		for (KeyListener l : canvas.getKeyListeners()) {
			l.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, modifiers, code, c));
			if (c != '\uffff') {
				l.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, modifiers, KeyEvent.VK_UNDEFINED, c));
			}
			l.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, code, c));
		}
		client.processInput();
	}

	private void type(String text) {
		for (char c : text.toCharArray()) {
			key(c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		}
	}

	private void mouse(int id, int x, int y, int modifiers) {
		MouseEvent event = new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, modifiers == 0 ? 0 : MouseEvent.BUTTON1);
		for (MouseListener l : canvas.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_PRESSED) {
				l.mousePressed(event);
			}
		}
		canvas.getMouseMotionListeners()[0].mouseMoved(event);
	}

	private void tickUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			client.processInput();
			Thread.yield();
		}
	}

	private void awaitLog(String... lines) {
		tickUntil(() -> server.packets.size() >= lines.length);
		assertEquals(List.of(lines), server.packets);
	}
}
