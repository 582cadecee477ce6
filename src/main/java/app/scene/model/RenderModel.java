package app.scene.model;

import app.Client;
import app.scene.Renderable;
import graphics.raster.PixelRenderer;

/**
 * A lit model ready to draw: vertices and faces with one RGB colour each.
 * STAND-IN: its drawing ({@link #draw}, {@link #drawFlat}) is the renderer stand-in, flat-coloured
 * triangles painted back to front with no textures, tint or smoothing; it lets the scene code run.
 */
public final class RenderModel extends Renderable {

	int vertexCount;
	int[] vertexX, vertexY, vertexZ;
	int faceCount;
	int[] faceA, faceB, faceC;
	int[] faceRgb;

	/** Lowest point below the origin (largest y), set by {@link #calculateBounds}. */
	public int baseHeight;
	/** Set on models built for actors. */
	public boolean actorModel;
	/** Set on NPC models that cover a single tile. */
	public boolean singleTile;
	/** A colour the model is tinted toward (HSL parts) and how strongly. */
	public byte overrideHue, overrideSaturation, overrideLuminance, overrideAmount;
	/** The height the tint is measured from. */
	public short tintBaseHeight;

	RenderModel(int vertexCount, int[] x, int[] y, int[] z, int faceCount, int[] a, int[] b, int[] c, int[] rgb) {
		this.vertexCount = vertexCount;
		vertexX = x;
		vertexY = y;
		vertexZ = z;
		this.faceCount = faceCount;
		faceA = a;
		faceB = b;
		faceC = c;
		faceRgb = rgb;
	}

	/**
	 * Merges the first {@code count} parts into one model, end to end, each part's corners moved past
	 * the vertices of the parts before it; null parts are left out.
	 */
	public RenderModel(RenderModel[] parts, int count) {
		for (int i = 0; i < count; i++) {
			if (parts[i] != null) {
				vertexCount += parts[i].vertexCount;
				faceCount += parts[i].faceCount;
			}
		}
		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceRgb = new int[faceCount];
		int v = 0, f = 0;
		for (int i = 0; i < count; i++) {
			RenderModel part = parts[i];
			if (part == null) {
				continue;
			}
			System.arraycopy(part.vertexX, 0, vertexX, v, part.vertexCount);
			System.arraycopy(part.vertexY, 0, vertexY, v, part.vertexCount);
			System.arraycopy(part.vertexZ, 0, vertexZ, v, part.vertexCount);
			for (int j = 0; j < part.faceCount; j++, f++) {
				faceA[f] = part.faceA[j] + v;
				faceB[f] = part.faceB[j] + v;
				faceC[f] = part.faceC[j] + v;
				faceRgb[f] = part.faceRgb[j];
			}
			v += part.vertexCount;
		}
	}

	/**
	 * A copy whose vertices can be moved (animated) without changing this model; the faces are
	 * shared, and the colours too when {@code shareColours}.
	 */
	public RenderModel share(boolean shareColours) {
		return new RenderModel(vertexCount, vertexX.clone(), vertexY.clone(), vertexZ.clone(), faceCount, faceA, faceB, faceC, shareColours ? faceRgb : faceRgb.clone());
	}

	/** Sets {@link #lastModelHeight} (highest point above the origin) and {@link #baseHeight}. */
	public void calculateBounds() {
		int top = 0, bottom = 0;
		for (int i = 0; i < vertexCount; i++) {
			top = Math.min(top, vertexY[i]);
			bottom = Math.max(bottom, vertexY[i]);
		}
		lastModelHeight = -top;
		baseHeight = bottom;
	}

	public void translate(int x, int y, int z) {
		for (int i = 0; i < vertexCount; i++) {
			vertexX[i] += x;
			vertexY[i] += y;
			vertexZ[i] += z;
		}
	}

	/** Turns the model a quarter turn about its vertical axis. */
	public void rotateQuarter() {
		for (int i = 0; i < vertexCount; i++) {
			int x = vertexX[i];
			vertexX[i] = vertexZ[i];
			vertexZ[i] = -x;
		}
	}

	/**
	 * Draws the model into the pixel renderer's buffer: turned by {@code rotation} (2048 a full
	 * turn), placed at (x, y, z) relative to the camera, seen through the camera's yaw and pitch
	 * (sines and cosines scaled by 65536), projected onto the viewport.
	 */
	@Override
	public void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long tag) {
		int sin = (int) (Math.sin(rotation * Math.PI / 1024) * 65536), cos = (int) (Math.cos(rotation * Math.PI / 1024) * 65536);
		int[] sx = new int[vertexCount], sy = new int[vertexCount], depth = new int[vertexCount];
		for (int i = 0; i < vertexCount; i++) {
			int px = (int) (((long) vertexX[i] * cos + (long) vertexZ[i] * sin) >> 16) + x;
			int pz = (int) (((long) vertexZ[i] * cos - (long) vertexX[i] * sin) >> 16) + z;
			int py = vertexY[i] + y;
			int cx = (int) (((long) px * yawCosine - (long) pz * yawSine) >> 16);
			int cz = (int) (((long) pz * yawCosine + (long) px * yawSine) >> 16);
			int cy = (int) (((long) py * pitchCosine - (long) cz * pitchSine) >> 16);
			depth[i] = (int) (((long) py * pitchSine + (long) cz * pitchCosine) >> 16);
			int d = Math.max(depth[i], 50);
			sx[i] = Client.viewportX + Client.viewportWidth / 2 + cx * 512 / d;
			sy[i] = Client.viewportY + Client.viewportHeight / 2 + cy * 512 / d;
		}
		paint(PixelRenderer.pixels, PixelRenderer.width, PixelRenderer.clipLeft, PixelRenderer.clipTop, PixelRenderer.clipRight, PixelRenderer.clipBottom, sx, sy, depth, 50);
	}

	/**
	 * Draws the model seen from the front, turned by {@code yaw}, into an ARGB pixel array of
	 * width by height (an item icon): {@code zoom} is the model size that fills the array.
	 */
	public void drawFlat(int[] pixels, int width, int height, int zoom, int yaw) {
		int sin = (int) (Math.sin(yaw * Math.PI / 1024) * 65536), cos = (int) (Math.cos(yaw * Math.PI / 1024) * 65536);
		calculateBounds();
		int middle = (baseHeight - lastModelHeight) / 2;
		int[] sx = new int[vertexCount], sy = new int[vertexCount], depth = new int[vertexCount];
		for (int i = 0; i < vertexCount; i++) {
			sx[i] = width / 2 + (int) (((long) vertexX[i] * cos + (long) vertexZ[i] * sin) >> 16) * width / Math.max(zoom, 1);
			sy[i] = height / 2 + (vertexY[i] - middle) * height / Math.max(zoom, 1);
			depth[i] = (int) (((long) vertexZ[i] * cos - (long) vertexX[i] * sin) >> 16);
		}
		int[] rgb = faceRgb;
		faceRgb = new int[faceCount];
		for (int i = 0; i < faceCount; i++) {
			faceRgb[i] = 0xff000000 | rgb[i];
		}
		paint(pixels, width, 0, 0, width, height, sx, sy, depth, Integer.MIN_VALUE);
		faceRgb = rgb;
	}

	/** Fills every face whose corners are all at least {@code near} deep, the farthest first, inside the clip box. */
	private void paint(int[] dst, int dstWidth, int left, int top, int right, int bottom, int[] sx, int[] sy, int[] depth, int near) {
		Integer[] order = new Integer[faceCount];
		for (int i = 0; i < faceCount; i++) {
			order[i] = i;
		}
		java.util.Arrays.sort(order, (p, q) -> Integer.compare(depth[faceA[q]] + depth[faceB[q]] + depth[faceC[q]], depth[faceA[p]] + depth[faceB[p]] + depth[faceC[p]]));
		for (int f : order) {
			int a = faceA[f], b = faceB[f], c = faceC[f];
			if (depth[a] < near || depth[b] < near || depth[c] < near) {
				continue;
			}
			int minY = Math.max(top, Math.min(sy[a], Math.min(sy[b], sy[c])));
			int maxY = Math.min(bottom - 1, Math.max(sy[a], Math.max(sy[b], sy[c])));
			for (int y = minY; y <= maxY; y++) {
				int from = Integer.MAX_VALUE, to = Integer.MIN_VALUE;
				int[][] edges = {{a, b}, {b, c}, {c, a}};
				for (int[] e : edges) {
					int y0 = sy[e[0]], y1 = sy[e[1]];
					if (y0 != y1 && (y >= Math.min(y0, y1) && y <= Math.max(y0, y1))) {
						int x = sx[e[0]] + (sx[e[1]] - sx[e[0]]) * (y - y0) / (y1 - y0);
						from = Math.min(from, x);
						to = Math.max(to, x);
					}
				}
				for (int x = Math.max(left, from); x <= Math.min(right - 1, to); x++) {
					dst[x + y * dstWidth] = faceRgb[f];
				}
			}
		}
	}
}
