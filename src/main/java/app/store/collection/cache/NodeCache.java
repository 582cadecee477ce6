package app.store.collection.cache;

import app.store.collection.node.CacheableNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded cache keyed by long: once full, the least recently used entry is dropped.
 */
public final class NodeCache {

	private final LinkedHashMap<Long, CacheableNode> entries;

	public NodeCache(int capacity) {
		entries = new LinkedHashMap<Long, CacheableNode>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, CacheableNode> eldest) {
				return size() > capacity;
			}
		};
	}

	/** The value under the key, or null; a hit counts as a use. */
	public CacheableNode get(long key) {
		return entries.get(key);
	}

	/** Stores the value under the key (value first). */
	public void put(CacheableNode value, long key) {
		entries.put(key, value);
	}

	public void remove(long key) {
		entries.remove(key);
	}

	public void clear() {
		entries.clear();
	}
}
