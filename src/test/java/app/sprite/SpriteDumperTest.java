package app.sprite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.Client;
import app.launcher.Launcher;
import stub.Js5Server;
import stub.RefusedExit;
import stub.StandInCache;

class SpriteDumperTest {

	@TempDir
	Path home;

	/**
	 * The launcher's dump-sprites: each id in custom_item_ids.txt becomes a trimmed PNG under the data folder; a file
	 * already there is kept, an unknown id skipped; a bad line ends the dump and the program.
	 */
	@Test
	void writesListedItemsAndSkipsExisting() throws Exception {
		Js5Server js5 = StandInCache.download(home.toFile());
		Path ids = Path.of("custom_item_ids.txt");
		Files.write(ids, List.of("1", "999", "2", "abc"));
		RefusedExit.install();
		try {
			Path dir = home.resolve("item_sprites").resolve("wiki").resolve("detail");
			Files.createDirectories(dir);
			Files.writeString(dir.resolve("Plain_helmet_detail.png"), "kept");
			assertEquals("exit 1", assertThrows(SecurityException.class, () -> Launcher.launch(new String[] {"dump-sprites"})).getMessage());
			assertEquals("kept", Files.readString(dir.resolve("Plain_helmet_detail.png")));
			BufferedImage sword = ImageIO.read(dir.resolve("Plain_sword_detail.png").toFile());
			assertTrue(sword.getWidth() < 512 && sword.getHeight() < 512, "trimmed to the drawn model");
			assertEquals(0xff, sword.getRGB(sword.getWidth() / 2, sword.getHeight() / 2) >>> 24);
		} finally {
			System.setSecurityManager(null);
			Files.delete(ids);
			Client.js5.close();
			js5.close();
		}
	}
}
