/*
 * Holds palette-indexed sprites and draws them into PixelRenderer's shared pixel buffer. A sprite
 * is built from supplied arrays, from an archive's sprite .dat file plus index.dat, or as one
 * frame of a cache sprite pack. draw blits at 1:1 within the clip bounds. drawScaled stretches the
 * fullWidth by fullHeight frame to a requested size using 16.16 fixed point. Both draw paths treat
 * colour index 0 as transparent. tint rewrites the palette in place, and loadSprites gives every
 * frame of a pack the same palette array, so tinting one frame changes them all.
 */
package app.sprite;

import app.cache.Cache;
import app.fs.Archive;
import graphics.raster.PixelRenderer;
import app.io.PacketBuffer;

// A sprite implementation that utilizes indexed colors
public final class IndexedSprite extends PixelRenderer {
	public int[] palette; // Palette
	public int offsetX;     // X co-ordinate to draw along
	public int offsetY;     // Y co-ordinate to draw along
	public int width2;    // Width of the sprite
	public int height2;   // Height of the sprite
	public int fullWidth;      // Width to base calculations on
	public int fullHeight;     // Height to base calculations on
	public byte[] pixels2; // The pixel array

	// Sprite with pixel colours already provided
	public IndexedSprite(int[] palette, int fullWidth, int fullHeight, int offsetX, int offsetY, int width2, int height2, byte[] pixels2) {
		this.pixels2 = pixels2;
		this.palette = palette;
		this.fullWidth = fullWidth;
		this.fullHeight = fullHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width2 = width2;
		this.height2 = height2;
	}

	// Creates an indexed colour sprite one giant file
	public IndexedSprite(Archive streamLoader, String spriteName, int id1) {
		final PacketBuffer dataBuffer =
			new PacketBuffer(streamLoader.readFile(spriteName + ".dat"));
		final PacketBuffer indexBuffer =
			new PacketBuffer(streamLoader.readFile("index.dat"));
		// The data file begins with an unsigned short that is this sprite's record offset in
		// index.dat. The header fields are read from that offset, while the pixel bytes follow in
		// the data buffer.
		indexBuffer.position = dataBuffer.readUnsignedShort();
		fullWidth = indexBuffer.readUnsignedShort();
		fullHeight = indexBuffer.readUnsignedShort();
		int paletteCount = indexBuffer.readUnsignedByte();
		palette = new int[paletteCount];
		// The loop runs paletteCount - 1 times starting at slot 1, so palette[0] stays 0 as the
		// transparent entry. For example, a count of 4 reads three ints into slots 1 to 3.
		for (int i1 = 0; i1 < paletteCount - 1; i1++) {
			palette[i1 + 1] = indexBuffer.readInt();
		}
		offsetX = indexBuffer.readUnsignedByte();
		offsetY = indexBuffer.readUnsignedByte();
		width2 = indexBuffer.readUnsignedShort();
		height2 = indexBuffer.readUnsignedShort();
		// Type 0 stores pixels row by row. Type 1 stores them column by column, and the loop
		// rewrites them into row-major x + y * width2 order so both draw methods can index them
		// the same way. Any other type leaves every pixel 0, which is transparent.
		int type = indexBuffer.readUnsignedByte();
		int count = width2 * height2;
		pixels2 = new byte[count];
		if (type == 0) // Horizontal
		{
			for (int pixel = 0; pixel < count; pixel++) {
				pixels2[pixel] = dataBuffer.readByte();
			}
		} else if (type == 1) // Vertical
		{
			for (int i1 = 0; i1 < width2; i1++) {
				for (int j1 = 0; j1 < height2; j1++) {
					pixels2[i1 + j1 * width2] = dataBuffer.readByte();
				}
			}
		}
	}

	// Temporary empty sprite
	public IndexedSprite() {}

	// Tints the sprite's colours
	public final void tint(int redAdjustment, int greenAdjustment, int blueAdjustment) {
		for (int index = 0; index < palette.length; index++) {
			int red = palette[index] >> 16 & 0xff;
			red += redAdjustment;
			if (red < 0) {
				red = 0;
			} else if (red > 255) {
				red = 255;
			}
			int green = palette[index] >> 8 & 0xff;
			green += greenAdjustment;
			if (green < 0) {
				green = 0;
			} else if (green > 255) {
				green = 255;
			}
			int blue = palette[index] & 0xff;
			blue += blueAdjustment;
			if (blue < 0) {
				blue = 0;
			} else if (blue > 255) {
				blue = 255;
			}
			// Each channel is clamped to 0..255 before repacking so it cannot carry into its
			// neighbour. For example, red 250 + 10 becomes 255 rather than spilling into bit 24.
			// Any bits above 0xFFFFFF in the old entry are dropped.
			palette[index] = (red << 16) + (green << 8) + blue;
		}
	}

	// Draw this
	public final void draw(int x, int y) {
		x += offsetX;
		y += offsetY;
		// width here is the canvas width inherited from PixelRenderer, not the sprite's width2.
		int dstOff = x + y * width; // Initial destination offset
		int srcOff = 0; // Initial source offset
		int canvasWidth = width; // Width of the destination raster
		int spriteWidth = width2; // Effective sprite width
		int spriteHeight = height2; // Effective sprite height
		int srcStep = 0; // Source pixels skipped at the end of each row
		// dstStep is the jump from the end of one drawn row to the start of the next row on the
		// canvas.
		int dstStep = canvasWidth - spriteWidth;
		// Rows above clipTop are skipped in both source and destination. Because y is set to
		// clipTop, the bottom test below works on the already shortened height.
		if (y < clipTop) {
			int offsetY = clipTop - y;
			spriteHeight -= offsetY;
			y = clipTop;
			srcOff += offsetY * spriteWidth;
			dstOff += offsetY * canvasWidth;
		}
		// clipBottom acts as an exclusive bound, so the last row drawn is clipBottom - 1.
		if (y + spriteHeight > clipBottom) {
			spriteHeight -= y + spriteHeight - clipBottom;
		}
		// Skipped left columns are added to both row steps as well, so every later row also skips
		// them.
		if (x < clipLeft) {
			int offsetX = clipLeft - x;
			spriteWidth -= offsetX;
			x = clipLeft;
			srcOff += offsetX;
			dstOff += offsetX;
			srcStep += offsetX;
			dstStep += offsetX;
		}
		if (x + spriteWidth > clipRight) {
			int offsetX = x + spriteWidth - clipRight;
			spriteWidth -= offsetX;
			srcStep += offsetX;
			dstStep += offsetX;
		}
		// Nothing remains inside the clip region, and returning here avoids negative loop counts.
		if (spriteWidth <= 0 || spriteHeight <= 0) {
			return;
		}
		int[] dst = pixels;
		byte[] src = pixels2;
		int[] colors = palette;
		// The inner loop is unrolled by four. loopWidth is the negative count of four-pixel
		// groups, and spriteWidth is reused as the negative remainder. For example, 10 visible
		// columns give two groups and a remainder of 2.
		int loopWidth = -(spriteWidth >> 2);
		spriteWidth = -(spriteWidth & 3);
		for (y = -spriteHeight; y < 0; y++) {
			for (x = loopWidth; x < 0; x++) {
				byte b1;
				if ((b1 = src[srcOff++]) != 0) {
					plotPixel(dst, dstOff++, colors[b1 & 0xff], 255);
				} else {
					dstOff++;
				}
				if ((b1 = src[srcOff++]) != 0) {
					plotPixel(dst, dstOff++, colors[b1 & 0xff], 255);
				} else {
					dstOff++;
				}
				if ((b1 = src[srcOff++]) != 0) {
					plotPixel(dst, dstOff++, colors[b1 & 0xff], 255);
				} else {
					dstOff++;
				}
				if ((b1 = src[srcOff++]) != 0) {
					plotPixel(dst, dstOff++, colors[b1 & 0xff], 255);
				} else {
					dstOff++;
				}
			}

			for (x = spriteWidth; x < 0; x++) {
				byte b1;
				if ((b1 = src[srcOff++]) != 0) {
					plotPixel(dst, dstOff++, colors[b1 & 0xff], 255);
				} else {
					dstOff++;
				}
			}
			// Both offsets move past the clipped columns, and dstOff also moves past the rest of
			// the canvas row.
			dstOff += dstStep;
			srcOff += srcStep;
		}
	}

	// Loads an indexed colour sprite from the graphics cache
	public static IndexedSprite[] loadSprites(int spriteId, int spriteQty) {
		byte[] data;
		// A null from the store means there is no data for this id, and the caller then gets null
		// instead of an array.
		if ((data = Cache.store.fetch(spriteId, 0)) != null) {
			SpritePack reader = new SpritePack(data);
			IndexedSprite[] sprites = new IndexedSprite[reader.frameCount];
			for (int index = 0; index < reader.frameCount; index++) {
				IndexedSprite sprite;
				(sprite = sprites[index] = new IndexedSprite()).fullWidth = reader.maxWidth;
				sprite.fullHeight = reader.maxHeight;
				sprite.offsetX = reader.offsetsX[index];
				sprite.offsetY = reader.offsetsY[index];
				sprite.width2 = reader.widths[index];
				sprite.height2 = reader.heights[index];
				sprite.palette = reader.palette;
				sprite.pixels2 = reader.pixels[index];
			}
			// The reader's references are cleared once the frames hold them. The arrays themselves
			// live on in the sprites.
			reader.offsetsX = reader.offsetsY = reader.widths = reader.heights = null;
			reader.palette = null;
			reader.pixels = null;
			return sprites;
		} else {
			return null;
		}
	}

	public final void drawScaled(int x, int y, int dstWidth, int dstHeight) {
		int srcWidth = width2;
		int srcHeight = height2;
		int initSrcPixelOff = 0;
		int initSrcPixelScanOff = 0;
		// The factors are source pixels per destination pixel in 16.16 fixed point. For example,
		// fullWidth 32 drawn at dstWidth 64 gives (32 << 16) / 64 = 32768, which is half a source
		// pixel per step. A dstWidth or dstHeight of 0 throws ArithmeticException.
		int pixelDstWidthFactor = (fullWidth << 16) / dstWidth;
		int pixelDstHeightFactor = (fullHeight << 16) / dstHeight;
		if (offsetX > 0) {
			// Round up so drawing starts on a whole destination pixel
			int offset = (pixelDstWidthFactor + (offsetX << 16) - 1) / pixelDstWidthFactor;
			x += offset;
			// The remainder is the fractional source position at the first drawn column. With
			// offsetX 3 and factor 32768, offset = 229375 / 32768 = 6, so x moves 6 pixels and the
			// remainder is 6 * 32768 - 196608 = 0.
			initSrcPixelOff += offset * pixelDstWidthFactor - (offsetX << 16);
		}
		if (offsetY > 0) {
			int offset = (pixelDstHeightFactor + (offsetY << 16) - 1) / pixelDstHeightFactor;
			y += offset;
			initSrcPixelScanOff += offset * pixelDstHeightFactor - (offsetY << 16);
		}
		// When the stored pixels are smaller than the full frame, only the destination columns and
		// rows that map into them are drawn, rounded up.
		if (srcWidth < fullWidth) {
			dstWidth = ((srcWidth << 16) - initSrcPixelOff + pixelDstWidthFactor - 1) / pixelDstWidthFactor;
		}
		if (srcHeight < fullHeight) {
			dstHeight = ((srcHeight << 16) - initSrcPixelScanOff + pixelDstHeightFactor - 1) / pixelDstHeightFactor;
		}
		int dstScanOff = x + y * PixelRenderer.width;
		// The gap is computed from the unclipped dstWidth. The right and left clips then add the
		// columns they remove.
		int dstScanGap = PixelRenderer.width - dstWidth;
		if (y + dstHeight > clipBottom) {
			dstHeight -= (y + dstHeight) - clipBottom;
		}
		if (y < clipTop) {
			int offset = clipTop - y;
			dstHeight -= offset;
			dstScanOff += offset * PixelRenderer.width;
			// Each skipped destination row advances the vertical source position by one scaled
			// step.
			initSrcPixelScanOff += offset * pixelDstHeightFactor;
		}
		if (dstWidth + x > clipRight) {
			int offset = (dstWidth + x) - clipRight;
			dstWidth -= offset;
			dstScanGap += offset;
		}
		if (x < clipLeft) {
			int offset = clipLeft - x;
			dstWidth -= offset;
			dstScanOff += offset;
			initSrcPixelOff += offset * pixelDstWidthFactor;
			dstScanGap += offset;
		}
		int[] pixels = PixelRenderer.pixels;
		byte[] source = pixels2;
		int[] palette = this.palette;
		int srcPixelOff = initSrcPixelOff;
		// x and y are reused as negative counters, with x counting rows and y counting columns.
		// Unlike draw, palette values are written straight into the buffer rather than passed to
		// plotPixel.
		for (x = -dstHeight; x < 0; x++) {
			// The source row comes from the integer part of the vertical fixed-point position.
			int srcPixelScanOff = srcWidth * (initSrcPixelScanOff >> 16);
			for (y = -dstWidth; y < 0; y++) {
				byte colourIndex;
				if ((colourIndex = source[(srcPixelOff >> 16) + srcPixelScanOff]) != 0) {
					pixels[dstScanOff++] = palette[colourIndex & 0xff];
				} else {
					dstScanOff++;
				}
				srcPixelOff += pixelDstWidthFactor;
			}
			srcPixelOff = initSrcPixelOff;
			initSrcPixelScanOff += pixelDstHeightFactor;
			dstScanOff += dstScanGap;
		}
	}
}
