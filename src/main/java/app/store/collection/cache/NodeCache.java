package app.store.collection.cache;

import app.cache.collection.node.Node;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded cache keyed by long: once full, the least recently used entry is dropped.
 */
public final class NodeCache {

	private final LinkedHashMap<Long, Node> entries;

	public NodeCache(int capacity) {
		entries = new LinkedHashMap<Long, Node>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, Node> eldest) {
				return size() > capacity;
			}
		};
	}

	/** The value under the key, or null; a hit counts as a use. */
	public Node get(long key) {
		return entries.get(key);
	}

	/** Stores the value under the key (value first). */
	public void put(Node value, long key) {
		entries.put(key, value);
	}

	public void remove(long key) {
		entries.remove(key);
	}

	public void clear() {
		entries.clear();
	}
}
