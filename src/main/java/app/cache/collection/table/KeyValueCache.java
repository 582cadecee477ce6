package app.cache.collection.table;

import java.util.LinkedHashMap;
import java.util.Map;
import app.cache.collection.node.Node;

/**
 * Nodes by key, dropping the least recently used one past the capacity.
 */
public final class KeyValueCache {

	private final Map<Long, Node> entries;

	public KeyValueCache(int capacity) {
		entries = new LinkedHashMap<>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, Node> eldest) {
				return size() > capacity;
			}
		};
	}

	public Node get(long key) {
		return entries.get(key);
	}

	public void put(Node node, long key) {
		node.key = key;
		entries.put(key, node);
	}
}
