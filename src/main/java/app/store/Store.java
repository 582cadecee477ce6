package app.store;

import app.cache.archive.ArchiveGroup;
import app.store.index.ConfigType;

/**
 * The archives the definition loaders read; set when {@code Cache.store} is built.
 */
public final class Store {

	public static ArchiveGroup modelArchive;
	public static ArchiveGroup configArchive;

	private Store() {
	}

	/** The number of definitions of a kind (its highest id + 1). */
	public static int getCount(ConfigType type) {
		return configArchive.getFileCount(type.group);
	}

	/** The bytes of one definition, or null when the cache lacks it. */
	public static byte[] getConfig(ConfigType type, int id) {
		return configArchive.getFile(type.group, id);
	}
}
