package app.render;

/**
 * Renderer switches kept apart from {@link app.Config}: renderTileRenderables is the render toggles page's
 * "Render tile renderables" box. This client draws no renderables on tiles (objects, items), so nothing reads it.
 */
public final class RenderSettings {

	public static boolean renderTileRenderables = true;

	private RenderSettings() {
	}
}
