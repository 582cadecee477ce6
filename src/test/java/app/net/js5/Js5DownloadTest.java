/*
 * Tests the client's JS5 cache download against a loopback stub server that logs each request as
 * "archive/group". start may be called several times in one test against the same folder and
 * server, so later calls show what a restart asks for again. The builder's random data is kept and
 * compared byte for byte with what the cache returns, and some tests change the served data or the
 * connection from the beforeTick callback while the download runs.
 */
package app.net.js5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.IntConsumer;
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
	/**
	 * A fixed seed gives the same group contents on every run.
	 */
	private final Random random = new Random(6);
	private Js5Server server;
	private final List<Integer> progress = new ArrayList<>();
	/** The client, with its loading bar recorded instead of painted. */
	private final Client client = new Client() {
		@Override
		public void setProgress(int percent, String text) {
			// Records each reported percentage; the first test checks that the last one recorded
			// is 100.
			progress.add(percent);
		}
	};

	@AfterEach
	void stop() {
		// Both are closed after each test so the next one starts with no open connection or port.
		Client.js5.close();
		server.close();
	}

	/**
	 * Fills size random bytes, stores them at archive/group/file in the builder, and returns them
	 * for later comparison.
	 */
	private byte[] put(int archive, int group, int file, int size) {
		byte[] data = new byte[size];
		random.nextBytes(data);
		cache.put(archive, group, file, data);
		return data;
	}

	/** Starts the client's cache on the folder and runs its loop, after beforeTick, until the cache is complete. */
	private void start(IntConsumer beforeTick) throws InterruptedException {
		// The server is made only on the first call in a test, so later calls keep its request log
		// and its current data.
		if (server == null) {
			server = Js5Server.start(0, cache);
			Config.gameHost = "127.0.0.1";
			Config.js5Port = server.port();
		}
		// The previous client connection is closed before a new one replaces it, so only one is
		// ever open.
		Client.js5.close();
		Client.js5 = new Js5Client();
		Client.connectJs5();
		// A new Cache on the same folder reads whatever earlier calls left on disk.
		Cache.store = new Cache(dir);
		// Up to 2000 ticks with 5 ms sleeps, roughly 10 seconds, before the download counts as
		// stuck.
		for (int tick = 0; Cache.store.getCompletion() < 100; tick++) {
			assertTrue(tick < 2000, "download did not finish");
			beforeTick.accept(tick);
			client.pumpJs5();
			Thread.sleep(5);
		}
	}

	@Test
	void downloadsIntoEmptyFolderThenReadsFromDisk() throws Exception {
		byte[] sprite = put(8, 5, 0, 3000);
		byte[] item = put(2, ConfigType.ITEM.group, 3, 40);
		put(2, ConfigType.ITEM.group, 0, 10);
		start(tick -> {});
		assertArrayEquals(sprite, Cache.store.fetch(5, 0));
		assertArrayEquals(item, Store.getConfig(ConfigType.ITEM, 3));
		// Files 0 and 3 exist, and the count is 4, not 2: it follows the highest file id plus one.
		assertEquals(4, Store.getCount(ConfigType.ITEM));
		ArchiveCache.reset(); // saves what the disk worker has not saved yet
		// Checks that both the archive-8 index under 255 and group 5 under 8 were written to disk.
		assertTrue(new File(dir, "255/8").isFile() && new File(dir, "8/5").isFile());
		assertEquals(100, progress.get(progress.size() - 1));

		server.requests.clear();
		start(tick -> {});
		assertEquals(List.of("255/255"), server.requests, "second start asks only for the table of index CRCs");

		// Overwriting the group with 5 bytes makes its CRC disagree with the index, while the
		// index itself stays valid.
		Files.write(new File(dir, "8/5").toPath(), new byte[] {1, 2, 3, 4, 5});
		server.requests.clear();
		start(tick -> {});
		assertEquals(List.of("255/255", "8/5"), server.requests, "only the group with the wrong CRC is asked for again");
		assertArrayEquals(sprite, Cache.store.fetch(5, 0));

		// A new group changes archive 8's index, so the index and the new group 6 are fetched, but
		// group 5, which is unchanged, is not.
		byte[] added = put(8, 6, 0, 100);
		server.requests.clear();
		start(tick -> {});
		assertEquals(List.of("255/255", "255/8", "8/6"), server.requests, "the outdated index is asked for again");
		assertArrayEquals(added, Cache.store.fetch(6, 0));
	}

	@Test
	void groupsEndingNearBlockBoundariesArriveWhole() throws Exception {
		byte[][] groups = new byte[1060][];
		// Replies of 1 and 2 blocks of 512 bytes, and one byte more or less
		for (int size = 470; size < 1060; size = size == 530 ? 980 : size + 1) {
			groups[size] = put(7, size, 0, size);
		}
		start(tick -> {});
		for (int size = 470; size < 1060; size++) {
			if (groups[size] != null) {
				assertArrayEquals(groups[size], Store.modelArchive.getFile(size, 0));
			}
		}
	}

	@Test
	void groupFailingItsCrcIsAskedAgainUnderANewKey() throws Exception {
		byte[] model = put(7, 5, 0, 2000);
		// One byte longer than the model, so its CRC cannot match the index already served.
		byte[] corrupt = Arrays.copyOf(model, 2001);
		// A one-element array lets the lambda step through states 0, 1 and 2.
		int[] served = {0};
		// once the index is served, the group's data changes for its first reply only
		start(tick -> {
			if (served[0] == 0 && server.requests.contains("255/7")) {
				cache.put(7, 5, 0, corrupt);
				served[0] = 1;
			} else if (served[0] == 1 && server.requests.contains("7/5")) {
				cache.put(7, 5, 0, model);
				served[0] = 2;
			}
		});
		assertArrayEquals(model, Store.modelArchive.getFile(5, 0));
		// Exactly two requests for 7/5: the corrupt reply and the one retry.
		assertEquals(2, server.requests.stream().filter("7/5"::equals).count());
		assertTrue(Client.js5.xorKey != 0);
	}

	@Test
	void lostConnectionIsRemade() throws Exception {
		byte[][] groups = new byte[50][];
		for (int group = 0; group < 50; group++) {
			// Fifty groups of 2000 bytes each, enough that the download is still running when the
			// connection is closed.
			groups[group] = put(7, group, 0, 2000);
		}
		boolean[] closed = {false};
		// closed once the models' groups are asked for and before all have arrived
		start(tick -> {
			// Closes only once, while model groups are being requested and the model archive is
			// still below 100 percent.
			if (!closed[0] && server.requests.stream().anyMatch(r -> r.startsWith("7/")) && Store.modelArchive.getCompletion() < 100) {
				Client.js5.connection.close();
				closed[0] = true;
			}
		});
		assertTrue(closed[0], "the connection was closed mid-download");
		for (int group = 0; group < 50; group++) {
			assertArrayEquals(groups[group], Store.modelArchive.getFile(group, 0));
		}
	}
}
