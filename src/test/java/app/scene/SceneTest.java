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
import app.scene.model.RenderModel;
import app.ui.options.FishingOptions;
import graphics.raster.PixelRenderer;
import stub.GameServer;
import stub.Js5Server;
import stub.StandInCache;

/** Players and NPCs from the stand-in's cache and game connection. */
class SceneTest {

	@TempDir
	static File dir;
	static Js5Server js5;
	static GameServer game;
	static Client client;
	static final int[] pixels = new int[Client.canvasWidth * Client.canvasHeight];

	@BeforeAll
	static void connect() throws Exception {
		js5 = StandInCache.download(dir);
		game = GameServer.start(0);
		Config.gamePort = game.port();
		PixelRenderer.bindBuffers(Client.canvasHeight, Client.canvasWidth, pixels, new float[pixels.length]);
		client = Client.BadgeRegistry = new Client();
		client.connectGame();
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
		assertTrue(model.lastModelHeight >= 170, "helmet on top of the head kit: " + model.lastModelHeight);
		assertNotNull(player.getHeadModel());
		short[] head = player.getHeadModel().getFaceColors();
		assertTrue(contains(head, 912) && contains(head, 5200), "hair colour 1 and the helmet's recolour: " + Arrays.toString(head));
	}

	@Test
	void npcsResolveDefinitionsFramesAndFishingSpot() {
		SceneActor guide = client.getNpcs().get(0), spot = client.getNpcs().get(1);
		assertEquals("Guide", guide.getName());
		assertNotNull(guide.getModel());
		assertTrue(FishingOptions.isFishingSpot(spot) && !FishingOptions.isFishingSpot(guide));

		// The wave moves the model 6 along x in frame 1; smoothing places it by the cycles spent.
		guide.animation = 2;
		guide.animationFrame = guide.animationFrameCycle = 0;
		int first = left(guide.getModel());
		for (int i = 0; i < 5; i++) {
			guide.advanceAnimations();
		}
		assertEquals(1, guide.animationFrame);
		guide.advanceAnimations();
		guide.advanceAnimations();
		assertNotEquals(first, left(guide.getModel()));
		assertEquals(2, guide.animationFrameCycle, "drawing leaves the frame cycle alone");
	}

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
		int[] pixels = new int[64 * 64];
		model.drawFlat(pixels, 64, 64, 100, 0);
		int left = 64;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0) {
				left = Math.min(left, i % 64);
			}
		}
		return left;
	}
}
