package app.cache.collection.hash;

import app.cache.collection.node.Node;

/**
 * Nodes by key, in a fixed number of buckets. A node is in one table at a time and can take itself
 * out ({@link Node#unlink()}).
 */
public final class HashTable {

	private final Node[] buckets;

	public HashTable(int size) {
		buckets = new Node[size];
		for (int i = 0; i < size; i++) {
			buckets[i] = Node.sentinel();
		}
	}

	public void put(Node node, long key) {
		node.key = key;
		node.linkBefore(buckets[(int) (key & (buckets.length - 1))]);
	}

	public Node get(long key) {
		Node head = buckets[(int) (key & (buckets.length - 1))];
		for (Node n = head.nextIn(head); n != null; n = n.nextIn(head)) {
			if (n.key == key) {
				return n;
			}
		}
		return null;
	}

	/** Takes out and returns the first node found, or null when the table is empty. */
	public Node removeFirst() {
		for (Node head : buckets) {
			Node n = head.nextIn(head);
			if (n != null) {
				n.unlink();
				return n;
			}
		}
		return null;
	}
}
