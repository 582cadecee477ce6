package app.net.js5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import app.Client;
import app.Config;
import app.cache.Cache;
import app.cache.archive.ArchiveCache;
import app.store.Store;
import app.store.index.ConfigType;
import stub.CacheBuilder;
import stub.Js5Server;

/** The cache download over JS5 from a loopback server into a disk cache folder. */
class Js5DownloadTest {

	@TempDir
	File dir;
	private final CacheBuilder cache = new CacheBuilder();
	private final Random random = new Random(6);
	private Js5Server server;
	private final List<Integer> progress = new ArrayList<>();
	/** The client, with its loading bar recorded instead of painted. */
	private final Client client = new Client() {
		@Override
		public void setProgress(int percent, String text) {
			progress.add(percent);
		}
	};

	@AfterEach
	void stop() {
		Client.js5.close();
		server.close();
	}

	private byte[] put(int archive, int group, int file, int size) {
		byte[] data = new byte[size];
		random.nextBytes(data);
		cache.put(archive, group, file, data);
		return data;
	}

	/** Starts the client's cache on the folder and runs its loop until the cache is complete. */
	private void start(int cutAfterTicks) throws InterruptedException {
		if (server == null) {
			server = Js5Server.start(0, cache);
			Config.gameHost = "127.0.0.1";
			Config.js5Port = server.port();
		}
		Client.js5.close();
		Client.js5 = new Js5Client();
		Client.connectJs5();
		Cache.store = new Cache(dir);
		for (int tick = 0; Cache.store.getCompletion() < 100; tick++) {
			assertTrue(tick < 2000, "download did not finish");
			if (tick == cutAfterTicks) {
				Client.js5.connection.close();
			}
			client.pumpJs5();
			Thread.sleep(5);
		}
	}

	@Test
	void downloadsIntoEmptyFolderThenReadsFromDisk() throws Exception {
		byte[] sprite = put(8, 5, 0, 3000);
		byte[] item = put(2, ConfigType.ITEM.group, 3, 40);
		put(2, ConfigType.ITEM.group, 0, 10);
		start(-1);
		assertArrayEquals(sprite, Cache.store.fetch(5, 0));
		assertArrayEquals(item, Store.getConfig(ConfigType.ITEM, 3));
		assertEquals(4, Store.getCount(ConfigType.ITEM));
		ArchiveCache.reset(); // saves what the disk worker has not saved yet
		assertTrue(new File(dir, "255/8").isFile() && new File(dir, "8/5").isFile());
		assertEquals(100, progress.get(progress.size() - 1));

		server.requests.clear();
		start(-1);
		assertEquals(List.of(), server.requests, "second start requests nothing");

		Files.write(new File(dir, "8/5").toPath(), new byte[] {1, 2, 3, 4, 5});
		start(-1);
		assertEquals(List.of("8/5"), server.requests, "only the group with the wrong CRC is asked for again");
		assertArrayEquals(sprite, Cache.store.fetch(5, 0));
	}

	@Test
	void groupsEndingNearBlockBoundariesArriveWhole() throws Exception {
		byte[][] groups = new byte[1060][];
		// Replies of 1 and 2 blocks of 512 bytes, and one byte more or less
		for (int size = 470; size < 1060; size = size == 530 ? 980 : size + 1) {
			groups[size] = put(7, size, 0, size);
		}
		start(-1);
		for (int size = 470; size < 1060; size++) {
			if (groups[size] != null) {
				assertArrayEquals(groups[size], Store.modelArchive.getFile(size, 0));
			}
		}
	}

	@Test
	void lostConnectionIsRemade() throws Exception {
		byte[][] groups = new byte[50][];
		for (int group = 0; group < 50; group++) {
			groups[group] = put(7, group, 0, 2000);
		}
		start(8);
		for (int group = 0; group < 50; group++) {
			assertArrayEquals(groups[group], Store.modelArchive.getFile(group, 0));
		}
	}
}
