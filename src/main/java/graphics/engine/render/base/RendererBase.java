package graphics.engine.render.base;

/**
 * Common base of everything that draws into the software raster: the pixel renderer, the fonts and
 * the indexed sprites. The drawing state itself is held statically by the pixel renderer.
 */
public abstract class RendererBase {
}
