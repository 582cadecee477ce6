package app.store.collection.node;

/**
 * The base of every value a {@link app.store.collection.cache.NodeCache} holds (definitions, models).
 */
public class CacheableNode {
}
