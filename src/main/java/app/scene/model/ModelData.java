package app.scene.model;

import app.io.PacketBuffer;
import app.store.Store;
import app.util.ColorPalette;

/**
 * An unlit model as the models archive holds it (group = model id): u16 vertex count, u16 face
 * count, each vertex as three shorts (x, y with negative up, z), then each face as three u16 vertex
 * indices, a u16 colour (the engine's 16-bit HSL) and a u16 texture (65535 = none).
 */
public final class ModelData {

	int vertexCount;
	int[] vertexX, vertexY, vertexZ;
	int faceCount;
	int[] faceA, faceB, faceC;
	short[] faceColors;
	short[] faceTextures;

	private ModelData() {
	}

	/**
	 * Merges the first {@code count} parts into one model, end to end, each part's corners moved past
	 * the vertices of the parts before it; null parts are left out.
	 */
	public ModelData(ModelData[] parts, int count) {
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
		faceColors = new short[faceCount];
		faceTextures = new short[faceCount];
		int v = 0, f = 0;
		for (int i = 0; i < count; i++) {
			ModelData part = parts[i];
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
				faceColors[f] = part.faceColors[j];
				faceTextures[f] = part.faceTextures[j];
			}
			v += part.vertexCount;
		}
	}

	/** The model with this id (file of its group), or null when it is not on hand yet. */
	public static ModelData load(int modelId, int file) {
		byte[] data = Store.modelArchive.getFile(modelId, file);
		if (data == null) {
			return null;
		}
		PacketBuffer buffer = new PacketBuffer(data);
		ModelData model = new ModelData();
		model.vertexCount = buffer.readUnsignedShort();
		model.faceCount = buffer.readUnsignedShort();
		model.vertexX = new int[model.vertexCount];
		model.vertexY = new int[model.vertexCount];
		model.vertexZ = new int[model.vertexCount];
		for (int i = 0; i < model.vertexCount; i++) {
			model.vertexX[i] = buffer.readShort();
			model.vertexY[i] = buffer.readShort();
			model.vertexZ[i] = buffer.readShort();
		}
		model.faceA = new int[model.faceCount];
		model.faceB = new int[model.faceCount];
		model.faceC = new int[model.faceCount];
		model.faceColors = new short[model.faceCount];
		model.faceTextures = new short[model.faceCount];
		for (int i = 0; i < model.faceCount; i++) {
			model.faceA[i] = buffer.readUnsignedShort();
			model.faceB[i] = buffer.readUnsignedShort();
			model.faceC[i] = buffer.readUnsignedShort();
			model.faceColors[i] = (short) buffer.readUnsignedShort();
			model.faceTextures[i] = (short) buffer.readUnsignedShort();
		}
		return model;
	}

	/** Whether every model with these ids (-1 = none) is on hand. */
	public static boolean isLoaded(int[] modelIds) {
		for (int id : modelIds) {
			if (id != -1 && !Store.modelArchive.isFileLoaded(id, 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The models with these ids (-1 = none) merged, then recoloured and retextured by the pairs of
	 * arrays (null = none); null when there are no models or one is not on hand yet.
	 */
	public static ModelData load(int[] modelIds, short[] recolorFrom, short[] recolorTo, short[] retextureFrom, short[] retextureTo) {
		ModelData[] parts = new ModelData[modelIds == null ? 0 : modelIds.length];
		int count = 0;
		for (int i = 0; i < parts.length; i++) {
			if (modelIds[i] != -1 && (parts[count++] = load(modelIds[i], 0)) == null) {
				return null;
			}
		}
		if (count == 0) {
			return null;
		}
		ModelData data = new ModelData(parts, count);
		for (int i = 0; recolorFrom != null && i < recolorFrom.length; i++) {
			data.recolor(recolorFrom[i], recolorTo[i]);
		}
		for (int i = 0; retextureFrom != null && i < retextureFrom.length; i++) {
			data.retexture(retextureFrom[i], retextureTo[i]);
		}
		return data;
	}

	public void recolor(short from, short to) {
		for (int i = 0; i < faceCount; i++) {
			if (faceColors[i] == from) {
				faceColors[i] = to;
			}
		}
	}

	public void retexture(short from, short to) {
		for (int i = 0; i < faceCount; i++) {
			if (faceTextures[i] == from) {
				faceTextures[i] = to;
			}
		}
	}

	public short[] getFaceColors() {
		return faceColors;
	}

	public int getFaceCount() {
		return faceCount;
	}

	/**
	 * Lights the model into a drawable one: each face keeps its colour's hue and saturation, its
	 * lightness scaled by {@code ambient} plus {@code contrast} times how squarely the face meets
	 * the light coming from the direction (x, y, z).
	 */
	public RenderModel light(int ambient, int contrast, int x, int y, int z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		int[] rgb = new int[faceCount];
		for (int i = 0; i < faceCount; i++) {
			int a = faceA[i], b = faceB[i], c = faceC[i];
			long ux = vertexX[b] - vertexX[a], uy = vertexY[b] - vertexY[a], uz = vertexZ[b] - vertexZ[a];
			long wx = vertexX[c] - vertexX[a], wy = vertexY[c] - vertexY[a], wz = vertexZ[c] - vertexZ[a];
			double nx = uy * wz - uz * wy, ny = uz * wx - ux * wz, nz = ux * wy - uy * wx;
			double normal = Math.sqrt(nx * nx + ny * ny + nz * nz);
			double facing = normal == 0 ? 0 : Math.abs(nx * x + ny * y + nz * z) / (normal * length);
			int hsl = faceColors[i] & 0xffff;
			int lightness = (int) ((hsl & 127) * (ambient + contrast * facing / 8) / 128);
			rgb[i] = ColorPalette.palette[hsl & ~127 | Math.min(127, lightness)];
		}
		return new RenderModel(vertexCount, vertexX.clone(), vertexY.clone(), vertexZ.clone(), faceCount, faceA, faceB, faceC, rgb);
	}
}
