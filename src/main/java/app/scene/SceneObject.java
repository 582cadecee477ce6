package app.scene;

import app.store.collection.cache.NodeCache;

/**
 * An object placed in the scene (wall, decoration, ground object).
 */
public final class SceneObject {

	/** Object models built so far; the recolor tool empties it so edited colours are built again. */
	public static final NodeCache modelCache = new NodeCache(50);

	private SceneObject() {
	}
}
