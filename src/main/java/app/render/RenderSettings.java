package app.render;

/**
 * Renderer switches kept apart from {@link app.Config}: the scene draws the renderables standing on
 * tiles (objects, items) only while renderTileRenderables is set.
 */
public final class RenderSettings {

	public static boolean renderTileRenderables = true;

	private RenderSettings() {
	}
}
