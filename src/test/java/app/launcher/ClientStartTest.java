/*
 * Starts the whole client once against local stub web, JS5 and game servers, then checks it from
 * outside: the frame and its panels, the game loop's cycle counter, chat pixels counted straight
 * from the render buffer, rank badges, sprites, and GPU and picture-in-picture composition read
 * off the screen. Every test shares the one client that start builds, and several flip static
 * flags such as Client.opaqueChat or Config.renderChat and set them back in a finally block.
 * waitFor polls those shared statics from the test thread while the client's own threads keep
 * drawing.
 */
package app.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stub.Components.find;

import app.Client;
import app.Config;
import app.client.Clock;
import app.game.ChatMessage;
import app.game.PlayerRank;
import app.sprite.ChinSprite;
import app.sprite.IndexedSprite;
import app.sprite.Sprite;
import app.sprite.SpriteLoader;
import app.ui.options.TileMarkerOptions;
import app.ui.settings.ClientFrame;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.pip.PictureInPictureConfig;
import net.runelite.client.plugins.pip.PictureInPicturePlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stub.CacheBuilder;
import stub.DefData;
import stub.GameServer;
import stub.Js5Server;
import stub.SpriteData;
import stub.WebServer;

/** The README start against the stand-in: window, game loop, screen drawing, chat and badges, sprites. */
class ClientStartTest {

	/** Palette colour of rank badge 0 (MODERATOR) in the stand-in's badge pack. */
	private static final int MODERATOR_BADGE = Color.HSBtoRGB(0, 0.8f, 1f) & 0xffffff;

	@BeforeAll
	static void start() throws Exception {
		// Sprites and definitions go into one builder, which both the web server and the JS5
		// server serve.
		CacheBuilder cache = new CacheBuilder();
		SpriteData.addTo(cache);
		DefData.addTo(cache);
		// Set before WebServer.start so the web server is handed the client's own version number.
		System.setProperty("web.clientVersion", String.valueOf(Config.clientVersion));
		// Port 0 lets the system pick a free port; port() returns the one actually bound, and the
		// URLs are built from it.
		String web = "http://127.0.0.1:" + WebServer.start(0, cache).port() + "/";
		Config.downloadBase = web + "download/";
		Config.apiBase = web;
		// A fresh temporary home keeps settings and cache files from one run out of the next.
		System.setProperty("client.home", Files.createTempDirectory("client").toString());
		Config.gameHost = "127.0.0.1";
		Config.js5Port = Js5Server.start(0, cache).port();
		Config.gamePort = GameServer.start(0).port();
		// launch returns before startup is done, so readiness is judged by the instance and its
		// title font both being set.
		Launcher.launch(new String[0]);
		waitFor(() -> Client.instance != null && Client.instance.titleFont != null);
	}

	/**
	 * Polls every 20 ms and fails after 1500 tries, about 30 seconds plus the time the checks
	 * take.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue(i < 1500, "timed out");
			Thread.sleep(20);
		}
	}

	/** The number of pixels of this colour in the chat box. */
	private static int count(int rgb) {
		// The region is 130 rows, from canvasHeight − 158 up to canvasHeight − 28, by 506 columns
		// (x 7 to 512), so 65,780 pixels; each is read at x + y * canvasWidth with its alpha byte
		// masked off.
		int[] pixels = Client.getRenderSource().getPixels();
		int found = 0;
		for (int y = Client.canvasHeight - 158; y < Client.canvasHeight - 28; y++) {
			for (int x = 7; x < 513; x++) {
				found += (pixels[x + y * Client.canvasWidth] & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return found;
	}

	@Test
	void opensWindowWithCanvasAndRunsLoop() throws Exception {
		assertTrue(ClientFrame.instance.isVisible());
		assertEquals(new Dimension(765, 503), ClientFrame.gamePanel.getSize());
		Component side = Arrays.stream(ClientFrame.instance.getContentPane().getComponents())
			.filter(c -> c.isVisible() && c instanceof JScrollPane).findFirst().get();
		// The visible side JScrollPane sits 6 pixels to the right of the 765-wide game panel, at x
		// 771, and has the same 503 height.
		assertEquals(new Rectangle(771, 31, 231, 503), side.getBounds());
		// The cycle is copied into a local so the lambda compares against a fixed start; more than
		// 5 further cycles shows the loop is running.
		int cycle = Client.cycle;
		waitFor(() -> Client.cycle > cycle + 5);
		assertNotNull(Client.instance.actionSender);
	}

	@Test
	void drawsChatWithColourTagsAndRankBadges() throws Exception {
		// Clears whatever widget or interface mode another test may have left, before chat pixels
		// are counted.
		Client.instance.activeWidget = -1;
		Client.instance.interfaceMode = 0;
		// the stand-in's chat line on connect: sender "@cr1@Mod", text with a colour tag
		waitFor(() -> count(0xff0000) > 10 && count(MODERATOR_BADGE) > 20);
		// The newest entry in the list is the line whose pixels were just counted.
		ChatMessage last = Client.chatMessages.get(Client.chatMessages.size() - 1);
		assertEquals(PlayerRank.MODERATOR, last.getRank());
		assertEquals("Mod", last.getSender());
	}

	@Test
	void renderChatOffHidesTheChatBox() throws Exception {
		// the chat box's border colour, drawn all round the box
		waitFor(() -> count(0x5d5447) > 1000);
		Config.renderChat = false;
		try {
			int cycle = Client.cycle;
			// Two full cycles give the loop time to draw a frame with renderChat off before
			// sampling starts.
			waitFor(() -> Client.cycle > cycle + 2);
			// Samples 25 times about 20 ms apart, so a frame that still drew the border would be
			// caught.
			for (int i = 0; i < 25; i++) {
				assertEquals(0, count(0x5d5447));
				Thread.sleep(20);
			}
		} finally {
			// Restored in finally because every later test shares this client.
			Config.renderChat = true;
		}
	}

	@Test
	void filtersGameMessagesAndFillsBadges() {
		assertTrue(new ChatMessage("You eat the shrimps.", "", null, 0, 0).isFiltered());
		assertFalse(new ChatMessage("You eat the shrimps.", "Bob", null, 2, 0).isFiltered());
		assertNull(PlayerRank.fromId(0));
		assertEquals(PlayerRank.YR5_VETERAN, PlayerRank.fromId(42));
		// Badge widths differ per rank (11 for MODERATOR, 16 for COMMUNITY_MANAGER), so each one
		// is looked up by the rank's ordinal.
		assertEquals(11, PlayerRank.getBadge(PlayerRank.MODERATOR.ordinal()).width);
		assertEquals(16, PlayerRank.getBadge(PlayerRank.COMMUNITY_MANAGER.ordinal()).width);
		assertEquals(13, PlayerRank.getBadge(PlayerRank.YR5_VETERAN.ordinal()).maxWidth);
	}

	/** With GPU on, each frame on screen shows the opaque chat box: the 2D layer is composed over the game image first. */
	@Test
	void gpuShowsTheOpaqueChatBoxInEachFrame() throws Exception {
		// The chained assignment sets both flags, and the finally block sets both back to false.
		GpuPlugin.isGpuEnabled = Client.opaqueChat = true;
		try {
			Robot robot = new Robot();
			Point box = ClientFrame.gamePanel.getLocationOnScreen();
			// Moves to 9 pixels inside the game panel's left edge and 100 pixels above the canvas
			// bottom, on screen.
			box.translate(9, Client.canvasHeight - 100);
			int cycle = Client.cycle;
			waitFor(() -> Client.cycle > cycle + 2);
			// A window an earlier test closed may still have to be repainted away.
			robot.waitForIdle();
			for (int i = 0; i < 100; i++) {
				// Read 100 times about 10 ms apart; a single frame drawn without the box under the
				// game image would fail it.
				assertEquals(0xd8ccb4, robot.getPixelColor(box.x, box.y).getRGB() & 0xffffff);
				Thread.sleep(10);
			}
		} finally {
			GpuPlugin.isGpuEnabled = Client.opaqueChat = false;
		}
	}

	/**
	 * The picture-in-picture window shows the opaque chat box with GPU on; answering "Reset tiles" on the
	 * tile markers page, or the client frame going, leaves it open.
	 */
	@Test
	void confirmDialogLeavesPictureInPictureOpen() throws Exception {
		// start runs on the event thread and has finished when invokeAndWait returns, so the
		// JWindow is already showing.
		SwingUtilities.invokeAndWait(PictureInPicturePlugin::start);
		Window pip = showing(JWindow.class);
		GpuPlugin.isGpuEnabled = Client.opaqueChat = true;
		try {
			int cycle = Client.cycle;
			waitFor(() -> Client.cycle > cycle + 2);
			BufferedImage shot = new BufferedImage(pip.getWidth(), pip.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Paints the window into an off-screen image, so the check does not depend on what
			// lies on top of it on screen.
			SwingUtilities.invokeAndWait(() -> pip.paint(shot.getGraphics()));
			int border = PictureInPictureConfig.getConfig().borderWidth();
			// Maps canvas x 490 into the area inside the border. For example, with a border of 2
			// and a window 384 wide over a canvas 765 wide: 2 + 490 * 380 / 765 = 2 + 243 = 245.
			// The multiply comes before the divide so the integer result keeps its precision.
			int x = border + 490 * (pip.getWidth() - 2 * border) / Client.canvasWidth;
			int y = border + (Client.canvasHeight - 150) * (pip.getHeight() - 2 * border) / Client.canvasHeight;
			assertEquals(0xd8ccb4, shot.getRGB(x, y) & 0xffffff);
		} finally {
			GpuPlugin.isGpuEnabled = Client.opaqueChat = false;
		}
		// Hides the client frame and checks that the picture-in-picture window keeps showing, then
		// shows the frame again.
		SwingUtilities.invokeAndWait(() -> ClientFrame.instance.setVisible(false));
		assertTrue(pip.isShowing());
		SwingUtilities.invokeAndWait(() -> ClientFrame.instance.setVisible(true));
		// The click is queued rather than waited for, because the dialog it opens stays up until
		// No is pressed below.
		SwingUtilities.invokeLater(find(TileMarkerOptions.getPanel(), JButton.class, "Reset tiles")::doClick);
		waitFor(() -> showing(JDialog.class) != null);
		SwingUtilities.invokeAndWait(find(showing(JDialog.class), JButton.class, "No")::doClick);
		// Waits for the dialog to close before checking that the picture-in-picture window is
		// still up.
		waitFor(() -> showing(JDialog.class) == null);
		assertTrue(pip.isShowing());
		SwingUtilities.invokeAndWait(PictureInPicturePlugin::stop);
	}

	private static Window showing(Class<? extends Window> type) {
		// Returns the first showing window of the given type, or null if there is none; the dialog
		// waits rely on that null.
		return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().orElse(null);
	}

	@Test
	void loadsSpritesFromCacheAndResources() {
		Sprite tab = SpriteLoader.load(205);
		assertEquals(13, tab.width);
		// The centre pixel (row 6, column 6) of the 13-wide tab sprite must be fully opaque: its
		// top alpha byte is 0xff.
		assertTrue((tab.pixels[6 * 13 + 6] >>> 24) == 0xff);
		assertNotNull(Sprite.load(281, 0));
		assertTrue(ChinSprite.loadAll());
		IndexedSprite[] badges = IndexedSprite.loadSprites(1, 0);
		// The badge pack holds 42 sprites, and the first is 11 wide, the same as the MODERATOR
		// badge width checked above.
		assertEquals(42, badges.length);
		assertEquals(11, badges[0].width2);
		assertNotNull(Clock.titleBase);
	}
}
