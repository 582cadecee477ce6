/*
 * Downloads the cache from a stub JS5 server, connects to a stub game server, and drives the
 * client's input and scene drawing by hand until NPCs arrive. The tests then check the player and
 * NPC models built from that data, animation frame smoothing measured through the leftmost drawn
 * column, and the font and 2D raster routines drawing into a shared canvas-sized buffer. Every
 * test uses the one connected client made once in connect.
 */
package app.scene;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import app.Client;
import app.Config;
import app.graphics.raster.ClippedTileRenderer;
import app.scene.model.RenderModel;
import app.ui.options.FishingOptions;
import graphics.raster.PixelRenderer;
import stub.GameServer;
import stub.Js5Server;
import stub.StandInCache;

/** Players and NPCs from the stand-in's cache and game connection; the fonts and 2D raster drawing. */
class SceneTest {

	@TempDir
	static File dir;
	static Js5Server js5;
	static GameServer game;
	static Client client;
	/**
	 * One shared canvas-sized buffer: the scene draws into it during connect, and the raster test
	 * clears it and draws into it again.
	 */
	static final int[] pixels = new int[Client.canvasWidth * Client.canvasHeight];

	@BeforeAll
	static void connect() throws Exception {
		js5 = StandInCache.download(dir);
		game = GameServer.start(0);
		Config.gamePort = game.port();
		// The arguments go height first, then width, with a depth buffer of the same length as the
		// pixels.
		PixelRenderer.bindBuffers(Client.canvasHeight, Client.canvasWidth, pixels, new float[pixels.length]);
		client = Client.instance = new Client();
		client.connectGame();
		// Each pass reads packets, waits 5 ms and draws a frame; it stops once any NPC exists, or
		// fails after 2000 passes.
		for (int tick = 0; client.getNpcs().isEmpty(); tick++) {
			assertTrue(tick < 2000, "game packets did not arrive");
			client.processInput();
			Thread.sleep(5);
			client.drawScene();
		}
	}

	@AfterAll
	static void stop() {
		Client.js5.close();
		js5.close();
		game.close();
	}

	@Test
	void appearanceFromServerBuildsPlayerModels() {
		PlayerAppearance player = Client.localPlayer();
		assertEquals("Stand In", player.getName());
		assertFalse(player.getPlayerComposition().isFemale());
		assertArrayEquals(new int[] {513, 0, 0, 514, 256, 0, 0, 256, 256, 0, 256, 0}, player.equipmentIds);
		assertArrayEquals(new int[] {1, 2, 0, 3, 0}, player.colors);
		assertEquals(1, player.standAnim);
		assertEquals(1, player.renderOverride, "the sword's render type");
		RenderModel model = player.getModel();
		assertNotNull(model);
		// At least 170 high, because the helmet sits on top of the head kit.
		assertTrue(model.lastModelHeight >= 170, "helmet on top of the head kit: " + model.lastModelHeight);
		assertNotNull(player.getHeadModel());
		short[] head = player.getHeadModel().getFaceColors();
		assertTrue(contains(head, 912) && contains(head, 5200), "hair colour 1 and the helmet's recolour: " + Arrays.toString(head));

		// The wave's frame 1 moves the model 6 along x; smoothing places it by the cycles spent.
		player.animation = 2;
		// Same frame, cycle 0 against cycle 2: a changed leftmost column shows that the position
		// depends on the cycles spent in the frame.
		player.animationFrame = 1;
		player.animationFrameCycle = 0;
		int still = left(player.getModel());
		player.animationFrameCycle = 2;
		assertNotEquals(still, left(player.getModel()));
		assertEquals(1, player.animationFrame);
		assertEquals(2, player.animationFrameCycle, "drawing leaves the frame cycle alone");
	}

	@Test
	void fontsAndRasterDrawWhatTheyAreAsked() {
		// Plain metrics: advances 8, baseline 8. Extended: advances 8 and one row per glyph at top
		// 2 with wide gaps, so every pair without a space kerns by -2.
		byte[] plain = new byte[257], extended = new byte[1280];
		Arrays.fill(plain, (byte) 8);
		// 1280 = 5 × 256 metric entries, one row of 256 per table, chosen by i / 256: entry 300
		// gives 300 / 256 = 1, so its value is 1.
		for (int i = 0; i < extended.length; i++) {
			extended[i] = (byte) new int[] {8, 1, 2, 5, 5}[i / 256];
		}
		int[] zero = new int[256], one = new int[256];
		Arrays.fill(one, 1);
		byte[][] ink = new byte[256][];
		// Every glyph shares one single-byte ink array.
		Arrays.fill(ink, new byte[] {1});
		ClippedTileRenderer font = new ClippedTileRenderer(plain, zero, zero, one, one, one, ink);
		// The underline tags take no width, so the string measures as a single 8-wide A.
		assertEquals(8, font.measure("<u>A</u>"));
		// Two advances of 8 with the kerning of −2 between them: 8 + 8 − 2 = 14.
		assertEquals(14, new ClippedTileRenderer(extended, zero, zero, one, one, one, ink).measure("AA"));

		int w = Client.canvasWidth;
		PixelRenderer.bindBuffers(Client.canvasHeight, w, pixels, null);
		PixelRenderer.clear();
		// The escaped less-than sign is drawn at x 0 on baseline 8, so pixel 0 must come out
		// white.
		font.drawString("<lt>", 0, 8, 0xffffff, -1);
		// Two 8-wide glyphs make 16, so centring on 20 starts the text at 20 − 8 = 12, which is
		// why column 12 is lit and column 4 is not.
		font.drawCenteredRaw("AB", 20, 9, 0xffffff, -1);
		// The asserted pixels put the border's right column at 30 + 5 − 1 = 34 and its bottom row
		// at 2 + 4 − 1 = 5, with nothing at column 35 of row 2.
		PixelRenderer.drawBorder(30, 2, 5, 4, 0x123456);
		// The edge starts at x −4, off the canvas; drawing is clipped and still reaches column 3
		// of row 11.
		PixelRenderer.drawGlowEdge(-4, 10, 8, 2, 0xff0000, 0xff0000, 256);
		assertEquals(0xffffff, pixels[0], "the escaped <");
		assertEquals(0, pixels[4 + w]);
		assertEquals(0xffffff, pixels[12 + w], "AB centred on 20");
		assertEquals(0x123456, pixels[34 + 5 * w]);
		assertEquals(0, pixels[35 + 2 * w]);
		assertEquals(0xff0000, pixels[3 + 11 * w]);
		// A full 360-degree arc of size 20 has bounds 20 wide.
		assertEquals(20, PixelRenderer.arcShape(0, 0, 20, 360).getBounds().width);
	}

	@Test
	void npcsResolveDefinitionsFramesAndFishingSpot() {
		// The game server's NPC order puts the guide first and the fishing spot second.
		SceneActor guide = client.getNpcs().get(0), spot = client.getNpcs().get(1);
		assertEquals("Guide", guide.getName());
		assertNotNull(guide.getModel());
		assertTrue(FishingOptions.isFishingSpot(spot) && !FishingOptions.isFishingSpot(guide));

		// The wave moves the model 6 along x in frame 1; smoothing places it by the cycles spent.
		guide.animation = 2;
		guide.animationFrame = guide.animationFrameCycle = 0;
		int first = left(guide.getModel());
		// Five advances move frame 0 on to frame 1; two more leave it at cycle 2 within that
		// frame.
		for (int i = 0; i < 5; i++) {
			guide.advanceAnimations();
		}
		assertEquals(1, guide.animationFrame);
		guide.advanceAnimations();
		guide.advanceAnimations();
		assertNotEquals(first, left(guide.getModel()));
		assertEquals(2, guide.animationFrameCycle, "drawing leaves the frame cycle alone");
	}

	/**
	 * A plain linear scan; each short is widened to int for the comparison.
	 */
	private static boolean contains(short[] colours, int colour) {
		for (short c : colours) {
			if (c == colour) {
				return true;
			}
		}
		return false;
	}

	/** Leftmost x over the model's drawn pixels, as the icon renderer lays it out. */
	private static int left(RenderModel model) {
		// Draws into its own 64×64 buffer, so the shared pixels array is left alone.
		int[] pixels = new int[64 * 64];
		model.drawFlat(pixels, 64, 64, 100, 0);
		// Starts at 64, the value returned when nothing is drawn; i % 64 is each pixel's column.
		int left = 64;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0) {
				left = Math.min(left, i % 64);
			}
		}
		return left;
	}
}
