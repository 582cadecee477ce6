package app.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The client's data folders. The data folder is {@code -Dclient.home} when set, else a folder under the user's home.
 */
public final class AppPaths {

	private AppPaths() {
	}

	/** The data folder, ending in a file separator. */
	public static String dataDir() {
		String home = System.getProperty("client.home", System.getProperty("user.home") + File.separator + ".gameclient");
		return home.endsWith(File.separator) ? home : home + File.separator;
	}

	/** The live disk cache folder, ending in a file separator. */
	public static String cacheDir() {
		return dataDir() + "cache_store" + File.separator;
	}

	/** Creates the data folder and the live cache folder when missing. */
	public static void ensureCacheDir() {
		new File(cacheDir()).mkdirs();
	}

	/** Replaces the live cache folder with the freshly unzipped {@code CACHE} folder. */
	public static void swapCacheDir() throws IOException {
		Path live = Path.of(cacheDir());
		if (Files.exists(live)) {
			try (Stream<Path> walk = Files.walk(live)) {
				for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(p);
				}
			}
		}
		Files.move(Path.of(dataDir() + "CACHE"), live);
	}
}
