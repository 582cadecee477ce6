package app.cache.collection.list;

import app.cache.collection.node.Node;

/**
 * A first-in first-out queue of nodes; adding a node that is queued moves it to the end.
 */
public final class LinkedQueue {

	private final Node head = Node.sentinel();

	public void add(Node node) {
		node.queueBefore(head);
	}

	/** Takes out and returns the first node, or null when the queue is empty. */
	public Node poll() {
		Node first = head.nextQueuedIn(head);
		if (first != null) {
			first.unlinkQueued();
		}
		return first;
	}
}
