/*
 * Drives a real Client against a local GameServer. Each test downloads the cache from a Js5Server
 * into a temp folder, turns hotkeys on, connects, and ticks until widget 356 is active before
 * sending any key. Keys are fed straight to the canvas listeners as press, typed and release
 * events, and then processInput runs one tick. The server's packet log is compared line for line.
 * Teardown closes the client's JS5 link, the JS5 server and the game server.
 */
package client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.Config;
import app.ui.panels.SmeltingMenu;
import client.game.ui.Widget;
import java.awt.Canvas;
import java.io.File;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stub.GameServer;
import stub.Js5Server;
import stub.StandInCache;

/** Keys and clicks on the canvas, through the client's handlers, to the stand-in game server. */
class KeyboardPacketsTest {

	private GameServer server;
	private Js5Server js5;
	private Client client;
	private final Canvas canvas = new Canvas();

	@BeforeEach
	void connect(@TempDir File dir) throws Exception {
		// the appearance the server sends on connect is decoded from the cache's definitions
		js5 = StandInCache.download(dir);
		server = GameServer.start(0);
		// The port must be in Config before connectGame reads it.
		Config.gamePort = server.port();
		Config.hotkeyOptionEnabled = true;
		client = new Client();
		Client.instance = client;
		client.attachInput(canvas);
		client.connectGame();
		tickUntil(() -> client.activeWidget == 356);
	}

	@AfterEach
	void close() {
		Client.js5.close();
		js5.close();
		server.close();
	}

	@Test
	void dialogueShortcutAndChatKeysSendTheirPackets() {
		// Space continues the dialogue (logged as 358), and then the loop waits for the options
		// widget 2459.
		key(KeyEvent.VK_SPACE, ' ', 0);
		tickUntil(() -> client.activeWidget == 2459);
		key(KeyEvent.VK_2, '2', 0);
		// Ctrl+H, with a backspace as its char, is the shortcut logged as "command home"; it is
		// not typed into chat.
		key(KeyEvent.VK_H, '\b', InputEvent.CTRL_DOWN_MASK);
		// Ctrl still down when the canvas loses focus is released elsewhere: the h below is plain
		canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, '\uffff'));
		canvas.getFocusListeners()[0].focusLost(new FocusEvent(canvas, FocusEvent.FOCUS_LOST));
		type("hi\n::bank\n");
		awaitLog("continue dialog 358", "select option 2462", "command home", "chat hi", "command bank");
		// The last chat message is the text typed before Enter.
		assertEquals("hi", Client.chatMessages.get(Client.chatMessages.size() - 1).getMessage());
		assertEquals("", client.chatInput, "dialogue keys and shortcuts are not typed");
		tickUntil(() -> Client.openInterfaceId == 5292);
		assertEquals(3, Widget.cache[50301].inventoryItems[0]); // the stand-in's sword, id + 1
	}

	@Test
	void smeltingMenuNumberKeysSendTheSmeltRequest() {
		key(KeyEvent.VK_SPACE, ' ', 0);
		tickUntil(() -> client.activeWidget == 2459);
		key(KeyEvent.VK_1, '1', 0);
		// Option 1 leads to interfaceMode 4, where number keys choose what to smelt. The quantity
		// comes from SmeltingMenu.selectedQuantity, here 5.
		tickUntil(() -> client.interfaceMode == 4);
		SmeltingMenu.selectedQuantity = "5";
		key(KeyEvent.VK_2, '2', 0);
		awaitLog("continue dialog 358", "select option 2461", "smelt item 2351 x 5");
		// The mode returns to 0 once the smelt request has been sent.
		tickUntil(() -> client.interfaceMode == 0);
	}

	@Test
	void functionKeysOpenTheirSideTabsWhileHotkeysAreOn() {
		// With hotkeys on, F5 selects tab 0 and F1 selects tab 3; with them off, F2 leaves the tab
		// unchanged.
		key(KeyEvent.VK_F5, '\uffff', 0);
		assertEquals(0, Client.selectedTab);
		key(KeyEvent.VK_F1, '\uffff', 0);
		assertEquals(3, Client.selectedTab);
		Config.hotkeyOptionEnabled = false;
		key(KeyEvent.VK_F2, '\uffff', 0);
		assertEquals(3, Client.selectedTab);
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

	/**
	 * Ticks the client only once it has an actionSender, and fails after five seconds.
	 */
	private void tickUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (client.actionSender != null) {
				client.processInput();
			}
			Thread.yield();
		}
	}

	private void awaitLog(String... lines) {
		// Waits until as many packets as expected have arrived, then requires the exact list, so
		// any extra or reordered packet fails.
		tickUntil(() -> server.packets.size() >= lines.length);
		assertEquals(List.of(lines), server.packets);
	}
}
