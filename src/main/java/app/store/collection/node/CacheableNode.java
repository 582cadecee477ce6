package app.store.collection.node;

import app.cache.collection.node.Node;

/**
 * The base of the definitions and models kept in a {@link app.store.collection.cache.NodeCache}.
 */
public class CacheableNode extends Node {
}
