package graphics.raster;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * An image whose pixels the software raster draws into: {@link #bind()} makes its int array the
 * target of {@link PixelRenderer}, and the canvas paints {@link #getImage()}.
 */
public final class RenderSource {

	private final BufferedImage buffer;
	private final int[] pixels;

	/** An image of width x height; with alpha true it keeps per-pixel alpha (the overlay layer). */
	public RenderSource(int width, int height, boolean alpha) {
		buffer = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		pixels = ((DataBufferInt) buffer.getRaster().getDataBuffer()).getData();
	}

	/** Makes this image the pixel renderer's target, with the clip reset to the whole image. */
	public void bind() {
		PixelRenderer.bindBuffers(buffer.getHeight(), buffer.getWidth(), pixels, null);
	}

	/** The image the canvas paints. */
	public Image getImage() {
		return buffer;
	}

	/** The image backing the pixels, for saving to a file. */
	public BufferedImage getBuffer() {
		return buffer;
	}

	public int[] getPixels() {
		return pixels;
	}
}
