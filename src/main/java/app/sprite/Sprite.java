package app.sprite;

import graphics.raster.PixelRenderer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A true-colour sprite: ARGB pixels (alpha 0 is transparent) drawn into the pixel renderer's buffer
 * at its position plus the offsets.
 */
public class Sprite {

	/** Returned for an id the cache does not hold; it has no pixels, so drawing it does nothing. */
	public static final Sprite EMPTY = new Sprite(0, 0, new int[0]);

	public int width;
	public int height;
	/** The untrimmed size the offsets are relative to. */
	public int maxWidth;
	public int maxHeight;
	public int offsetX;
	public int offsetY;
	public int[] pixels;
	/** A tag the owner sets, such as the bank tab the sprite labels. */
	private int index;

	public Sprite(int width, int height, int[] pixels) {
		this.width = maxWidth = width;
		this.height = maxHeight = height;
		this.pixels = pixels;
	}

	/** Decodes an encoded image (PNG, GIF, JPEG). */
	public Sprite(byte[] encoded) {
		this(-1, -1, 0, 0, encoded);
	}

	/**
	 * Decodes an encoded image; maxWidth and maxHeight are the given ones, or the image's own size
	 * where they are -1.
	 */
	public Sprite(int maxWidth, int maxHeight, int offsetX, int offsetY, byte[] encoded) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(encoded));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		width = image.getWidth();
		height = image.getHeight();
		pixels = image.getRGB(0, 0, width, height, null, 0, width);
		this.maxWidth = maxWidth < 0 ? width : maxWidth;
		this.maxHeight = maxHeight < 0 ? height : maxHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/** The sprite with this id, or null when the cache does not hold it yet. */
	public static Sprite load(int id, int flag) {
		Sprite sprite = SpriteLoader.load(id);
		return sprite == EMPTY ? null : sprite;
	}

	/** Every frame of the sprite pack with this id, or null when the cache does not hold it. */
	public static Sprite[] loadAll(int id, int flag) {
		IndexedSprite[] pack = IndexedSprite.loadSprites(id, 0);
		if (pack == null) {
			return null;
		}
		Sprite[] sprites = new Sprite[pack.length];
		for (int i = 0; i < pack.length; i++) {
			byte[] indices = pack[i].pixels2;
			int[] argb = new int[indices.length];
			for (int p = 0; p < indices.length; p++) {
				int colour = indices[p] & 0xff;
				argb[p] = colour == 0 ? 0 : 0xff000000 | pack[i].palette[colour];
			}
			Sprite sprite = sprites[i] = new Sprite(pack[i].width2, pack[i].height2, argb);
			sprite.maxWidth = pack[i].fullWidth;
			sprite.maxHeight = pack[i].fullHeight;
			sprite.offsetX = pack[i].offsetX;
			sprite.offsetY = pack[i].offsetY;
		}
		return sprites;
	}

	/** Draws the sprite with its top left at x, y; pixels with alpha 0 are skipped. */
	public void drawSprite(int x, int y) {
		draw(x, y, false);
	}

	/** Draws the sprite blending each pixel with the buffer by its alpha. */
	public void drawAdvanced(int x, int y) {
		draw(x, y, true);
	}

	private void draw(int x, int y, boolean blend) {
		x += offsetX;
		y += offsetY;
		int left = Math.max(x, PixelRenderer.clipLeft);
		int top = Math.max(y, PixelRenderer.clipTop);
		int right = Math.min(x + width, PixelRenderer.clipRight);
		int bottom = Math.min(y + height, PixelRenderer.clipBottom);
		int[] dst = PixelRenderer.pixels;
		for (int py = top; py < bottom; py++) {
			for (int px = left; px < right; px++) {
				int colour = pixels[px - x + (py - y) * width];
				int alpha = colour >>> 24;
				if (alpha == 0) {
					continue;
				}
				int offset = px + py * PixelRenderer.width;
				if (blend && alpha < 255) {
					int old = dst[offset];
					int rb = ((colour & 0xff00ff) * alpha + (old & 0xff00ff) * (255 - alpha)) >> 8 & 0xff00ff;
					int g = ((colour & 0xff00) * alpha + (old & 0xff00) * (255 - alpha)) >> 8 & 0xff00;
					colour = rb | g;
				} else {
					alpha = 255;
				}
				PixelRenderer.plotPixel(dst, offset, colour, alpha);
			}
		}
	}

	/** The pixels as an ARGB image, transparent where the sprite is. */
	public BufferedImage toImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return image;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
