package app.cache.collection.node;

/**
 * An entry of the cache's collections: it has a key, sits in at most one {@code HashTable} and, at the
 * same time, in at most one {@code LinkedQueue}.
 */
public class Node {

	public long key;
	Node previous;
	Node next;
	Node previousQueued;
	Node nextQueued;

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

	/** Takes the node out of the queue it is in; does nothing when it is in none. */
	public void unlinkQueued() {
		if (nextQueued != null) {
			nextQueued.previousQueued = previousQueued;
			previousQueued.nextQueued = nextQueued;
			nextQueued = null;
			previousQueued = null;
		}
	}

	/** Links the node in at the end of the queue whose sentinel is {@code head}. */
	public void queueBefore(Node head) {
		unlinkQueued();
		previousQueued = head.previousQueued;
		nextQueued = head;
		previousQueued.nextQueued = this;
		head.previousQueued = this;
	}

	/** The next node of the queue whose sentinel is {@code head}, or null at its end. */
	public Node nextQueuedIn(Node head) {
		return nextQueued == head ? null : nextQueued;
	}

	/** A sentinel for a hash bucket or a queue: an empty circle. */
	public static Node sentinel() {
		Node head = new Node();
		head.next = head;
		head.previous = head;
		head.nextQueued = head;
		head.previousQueued = head;
		return head;
	}
}
