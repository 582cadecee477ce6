package stub;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * STAND-IN: the cache's fonts and sprites, made at start in plain form: fonts drawn from the JVM's
 * own fonts, rank badges and the other sprites as plain coloured squares.
 * <ul>
 * <li>archive 13 group n (fonts 0-2: small, regular, bold): file 0 the 257-byte metrics
 * (256 advances and the baseline), file 1 a 256-frame glyph sprite pack</li>
 * <li>archive 8 group 1: the rank badges, one frame per rank</li>
 * <li>archive 10 group id: a custom sprite record (width, height, PNG) for each id the client asks for</li>
 * </ul>
 */
public final class SpriteData {

	private static final Font[] FONTS = {
		new Font(Font.SANS_SERIF, Font.PLAIN, 11), new Font(Font.SANS_SERIF, Font.PLAIN, 12),
		new Font(Font.SANS_SERIF, Font.BOLD, 12)};
	private static final int RANKS = 42;
	/** Custom sprite ids: bank tab icons, chins, rank badges, smelting buttons, an NPC overlay. */
	private static final int[][] SPRITE_RANGES = {{123, 126}, {205, 230}, {281, 282}, {288, 288}, {673, 673},
		{697, 702}, {711, 726}, {729, 748}, {751, 754}, {797, 797}, {800, 815}, {845, 845}};

	public static void addTo(CacheBuilder cache) {
		for (int id = 0; id < FONTS.length; id++) {
			addFont(cache, id, FONTS[id]);
		}
		byte[][] frames = new byte[RANKS][];
		int[] colours = new int[RANKS + 2];
		colours[1] = 0x101010;
		for (int rank = 0; rank < RANKS; rank++) {
			colours[rank + 2] = Color.HSBtoRGB(rank / (float) RANKS, 0.8f, 1f) & 0xffffff;
			frames[rank] = square(11, 11, rank + 2);
		}
		int[] widths = new int[RANKS];
		Arrays.fill(widths, 11);
		cache.put(8, 1, 0, pack(widths, 11, frames, colours, 11, 11));
		for (int[] range : SPRITE_RANGES) {
			for (int id = range[0]; id <= range[1]; id++) {
				cache.put(10, id, 0, record(id));
			}
		}
	}

	/** A square of colour index fill with a border of index 1. */
	private static byte[] square(int width, int height, int fill) {
		byte[] pixels = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean edge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
				pixels[x + y * width] = (byte) (edge ? 1 : fill);
			}
		}
		return pixels;
	}

	private static void addFont(CacheBuilder cache, int id, Font font) {
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics metrics = scratch.createGraphics().getFontMetrics(font);
		int height = metrics.getAscent() + metrics.getDescent();
		byte[] advances = new byte[257];
		byte[][] glyphs = new byte[256][];
		int[] widths = new int[256];
		for (int code = 0; code < 256; code++) {
			char c = new String(new byte[] {(byte) code}, DefData.CP1252).charAt(0);
			int width = code < 32 || !font.canDisplay(c) ? 0 : metrics.charWidth(c);
			advances[code] = (byte) width;
			widths[code] = width;
			glyphs[code] = new byte[width * height];
			if (width == 0) {
				continue;
			}
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setFont(font);
			g.setColor(Color.WHITE);
			g.drawString(String.valueOf(c), 0, metrics.getAscent());
			g.dispose();
			for (int p = 0; p < glyphs[code].length; p++) {
				glyphs[code][p] = (byte) ((image.getRGB(p % width, p / width) >>> 24) >= 128 ? 1 : 0);
			}
		}
		advances[256] = (byte) metrics.getAscent();
		cache.put(13, id, 0, advances);
		cache.put(13, id, 1, pack(widths, height, glyphs, new int[] {0, 0xffffff}, 255, height));
	}

	/**
	 * A sprite pack: each frame's flag byte (0, row by row) and palette indices, the palette from
	 * entry 1 as RGB, max size, palette size - 1, per frame offset x, offset y, width and height,
	 * then the frame count.
	 */
	private static byte[] pack(int[] widths, int height, byte[][] frames, int[] palette, int maxWidth, int maxHeight) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (byte[] frame : frames) {
				out.writeByte(0);
				out.write(frame);
			}
			for (int i = 1; i < palette.length; i++) {
				out.writeByte(palette[i] >> 16);
				out.writeShort(palette[i]);
			}
			out.writeShort(maxWidth);
			out.writeShort(maxHeight);
			out.writeByte(palette.length - 1);
			for (int i = 0; i < frames.length * 2; i++) {
				out.writeShort(0);
			}
			for (int width : widths) {
				out.writeShort(width);
			}
			for (int i = 0; i < frames.length; i++) {
				out.writeShort(height);
			}
			out.writeShort(frames.length);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** A custom sprite record: opcode 1 width, 2 height, 6 the PNG (length first), 0 end. */
	private static byte[] record(int id) {
		BufferedImage image = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(id * 0.137f, 0.7f, 0.95f));
		g.fillRect(0, 0, 13, 13);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, 12, 12);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			ImageIO.write(image, "png", png);
			out.writeByte(1);
			out.writeShort(13);
			out.writeByte(2);
			out.writeShort(13);
			out.writeByte(6);
			out.writeInt(png.size());
			png.writeTo(out);
			out.writeByte(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	private SpriteData() {
	}
}
