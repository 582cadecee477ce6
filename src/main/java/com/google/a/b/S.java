package com.google.a.b;

/**
 * A decoded sprite pack: frames of palette indices sharing one palette. The pack ends with its
 * frame count; before that sit the max size, the palette size, the per-frame offsets and sizes and
 * the palette, and the frames' pixels run from the start.
 */
public final class S {

	/** Frame count. */
	public int f;
	/** Max width and height of the frames. */
	public int h;
	public int i;
	/** Per frame: offset x, offset y, width, height. */
	public int[] d;
	public int[] g;
	public int[] a;
	public int[] e;
	/** The shared palette; entry 0 is transparent. */
	public int[] c;
	/** Per frame: palette indices, row by row. */
	public byte[][] b;

	public S(byte[] data) {
		int length = data.length;
		f = (data[length - 2] & 0xff) << 8 | data[length - 1] & 0xff;
		int pos = length - 7 - f * 8;
		h = u16(data, pos);
		i = u16(data, pos + 2);
		int paletteSize = (data[pos + 4] & 0xff) + 1;
		d = new int[f];
		g = new int[f];
		a = new int[f];
		e = new int[f];
		pos += 5;
		for (int frame = 0; frame < f; frame++) {
			d[frame] = u16(data, pos + frame * 2);
			g[frame] = u16(data, pos + (f + frame) * 2);
			a[frame] = u16(data, pos + (2 * f + frame) * 2);
			e[frame] = u16(data, pos + (3 * f + frame) * 2);
		}
		c = new int[paletteSize];
		pos = length - 7 - f * 8 - (paletteSize - 1) * 3;
		for (int colour = 1; colour < paletteSize; colour++, pos += 3) {
			c[colour] = (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | data[pos + 2] & 0xff;
		}
		b = new byte[f][];
		pos = 0;
		for (int frame = 0; frame < f; frame++) {
			int width = a[frame];
			int height = e[frame];
			int flags = data[pos++];
			byte[] pixels = b[frame] = new byte[width * height];
			if ((flags & 1) == 0) {
				System.arraycopy(data, pos, pixels, 0, pixels.length);
			} else {
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						pixels[x + y * width] = data[pos + x * height + y];
					}
				}
			}
			pos += pixels.length;
			if ((flags & 2) != 0) {
				pos += pixels.length;
			}
		}
	}

	private static int u16(byte[] data, int pos) {
		return (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
	}
}
