package app.cache.collection.node;

/**
 * An entry of the cache's collections: it has a key and sits in at most one {@code HashTable}
 * (a {@code LinkedQueue} may hold it at the same time).
 */
public class Node {

	public long key;
	Node previous;
	Node next;

	/** Takes the node out of the hash table it is in; does nothing when it is in none. */
	public void unlink() {
		if (next != null) {
			next.previous = previous;
			previous.next = next;
			next = null;
			previous = null;
		}
	}

	/** Links the node in at the end of the bucket whose sentinel is {@code head}. */
	public void linkBefore(Node head) {
		unlink();
		previous = head.previous;
		next = head;
		previous.next = this;
		head.previous = this;
	}

	/** The next node of the bucket whose sentinel is {@code head}, or null at its end. */
	public Node nextIn(Node head) {
		return next == head ? null : next;
	}

	/** A sentinel for a hash bucket: an empty circle. */
	public static Node sentinel() {
		Node head = new Node();
		head.next = head;
		head.previous = head;
		return head;
	}
}
