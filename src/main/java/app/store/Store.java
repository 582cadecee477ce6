package app.store;

import app.cache.archive.ArchiveGroup;
import app.io.PacketBuffer;
import app.store.collection.cache.NodeCache;
import app.store.collection.node.CacheableNode;
import app.store.index.ConfigType;

import java.util.function.BiConsumer;
import java.util.function.IntFunction;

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

	/**
	 * The definition of a kind with this id: the one {@code cache} keeps, else a new one
	 * ({@code create}) filled by {@code decode} from the cache's bytes and kept. While the cache does
	 * not hold the bytes, the new one stays blank and is not kept, so it is read once they are there.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CacheableNode> T lookup(NodeCache cache, ConfigType type, int id, IntFunction<T> create, BiConsumer<T, PacketBuffer> decode) {
		T def = (T) cache.get(id);
		if (def != null) {
			return def;
		}
		def = create.apply(id);
		byte[] data = getConfig(type, id);
		if (data != null) {
			decode.accept(def, new PacketBuffer(data));
			cache.put(def, id);
		}
		return def;
	}
}
