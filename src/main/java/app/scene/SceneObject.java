package app.scene;

import app.store.collection.cache.NodeCache;

/**
 * Objects placed in the scene (walls, decorations, ground objects); this client places none.
 */
public final class SceneObject {

	/** Object models; the recolor tool empties it. Nothing here builds an object model, so it stays empty. */
	public static final NodeCache modelCache = new NodeCache(50);

	private SceneObject() {
	}
}
