package app.cache.collection.list;

import java.util.Iterator;
import java.util.LinkedHashSet;
import app.cache.collection.node.Node;

/**
 * A first-in first-out queue of nodes; adding a node that is queued moves it to the end.
 */
public final class LinkedQueue {

	private final LinkedHashSet<Node> nodes = new LinkedHashSet<>();

	public void add(Node node) {
		nodes.remove(node);
		nodes.add(node);
	}

	/** Takes out and returns the first node, or null when the queue is empty. */
	public Node poll() {
		Iterator<Node> it = nodes.iterator();
		if (!it.hasNext()) {
			return null;
		}
		Node first = it.next();
		it.remove();
		return first;
	}
}
