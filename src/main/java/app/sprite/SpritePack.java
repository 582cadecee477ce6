package app.sprite;

/**
 * A decoded sprite pack: frames of palette indices sharing one palette. The pack ends with its
 * frame count; before that sit the max size, the palette size, the per-frame offsets and sizes and
 * the palette, and the frames' pixels run from the start.
 */
public final class SpritePack {

	/** Frame count. */
	public int frameCount;
	/** Max width and height of the frames. */
	public int maxWidth;
	public int maxHeight;
	/** Per frame: offset x, offset y, width, height. */
	public int[] offsetsX;
	public int[] offsetsY;
	public int[] widths;
	public int[] heights;
	/** The shared palette; entry 0 is transparent. */
	public int[] palette;
	/** Per frame: palette indices, row by row. */
	public byte[][] pixels;

	public SpritePack(byte[] data) {
		int length = data.length;
		frameCount = (data[length - 2] & 0xff) << 8 | data[length - 1] & 0xff;
		int pos = length - 7 - frameCount * 8;
		maxWidth = u16(data, pos);
		maxHeight = u16(data, pos + 2);
		int paletteSize = (data[pos + 4] & 0xff) + 1;
		offsetsX = new int[frameCount];
		offsetsY = new int[frameCount];
		widths = new int[frameCount];
		heights = new int[frameCount];
		pos += 5;
		for (int frame = 0; frame < frameCount; frame++) {
			offsetsX[frame] = u16(data, pos + frame * 2);
			offsetsY[frame] = u16(data, pos + (frameCount + frame) * 2);
			widths[frame] = u16(data, pos + (2 * frameCount + frame) * 2);
			heights[frame] = u16(data, pos + (3 * frameCount + frame) * 2);
		}
		palette = new int[paletteSize];
		pos = length - 7 - frameCount * 8 - (paletteSize - 1) * 3;
		for (int colour = 1; colour < paletteSize; colour++, pos += 3) {
			palette[colour] = (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | data[pos + 2] & 0xff;
		}
		pixels = new byte[frameCount][];
		pos = 0;
		for (int frame = 0; frame < frameCount; frame++) {
			int width = widths[frame];
			int height = heights[frame];
			int flags = data[pos++];
			byte[] framePixels = pixels[frame] = new byte[width * height];
			if ((flags & 1) == 0) {
				System.arraycopy(data, pos, framePixels, 0, framePixels.length);
			} else {
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						framePixels[x + y * width] = data[pos + x * height + y];
					}
				}
			}
			pos += framePixels.length;
			if ((flags & 2) != 0) {
				pos += framePixels.length;
			}
		}
	}

	private static int u16(byte[] data, int pos) {
		return (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
	}
}
