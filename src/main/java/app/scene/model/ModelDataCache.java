package app.scene.model;

import app.io.PacketBuffer;
import app.store.Store;
import app.store.collection.cache.NodeCache;
import app.store.collection.node.CacheableNode;
import app.store.index.ConfigType;

/**
 * An identity kit (a body part a player wears when no item covers it), read from the configs
 * archive ({@link ConfigType#KIT}, file = kit id). Opcodes, ended by 0: 1 body models and 2 head
 * models (u8 count, then u16 model ids), 3 recolors (u8 count, then pairs of u16 from, u16 to).
 */
public final class ModelDataCache extends CacheableNode {

	private static final NodeCache cache = new NodeCache(64);

	private int[] models = new int[0];
	private int[] headModels = new int[0];
	private short[] recolorFrom = new short[0], recolorTo = new short[0];

	/** The kit with this id; one with no models while the cache does not hold it yet. */
	public static ModelDataCache lookup(int kitId) {
		ModelDataCache kit = (ModelDataCache) cache.get(kitId);
		if (kit != null) {
			return kit;
		}
		kit = new ModelDataCache();
		byte[] data = Store.getConfig(ConfigType.KIT, kitId);
		if (data == null) {
			return kit;
		}
		PacketBuffer buffer = new PacketBuffer(data);
		for (int opcode; (opcode = buffer.readUnsignedByte()) != 0; ) {
			int count = buffer.readUnsignedByte();
			if (opcode == 3) {
				kit.recolorFrom = new short[count];
				kit.recolorTo = new short[count];
				for (int i = 0; i < count; i++) {
					kit.recolorFrom[i] = (short) buffer.readUnsignedShort();
					kit.recolorTo[i] = (short) buffer.readUnsignedShort();
				}
				continue;
			}
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = buffer.readUnsignedShort();
			}
			if (opcode == 1) {
				kit.models = ids;
			} else {
				kit.headModels = ids;
			}
		}
		cache.put(kit, kitId);
		return kit;
	}

	public boolean isReady() {
		return loaded(models);
	}

	public boolean isHeadReady() {
		return loaded(headModels);
	}

	public ModelData getModel() {
		return merged(models);
	}

	public ModelData getHeadModel() {
		return merged(headModels);
	}

	private static boolean loaded(int[] ids) {
		for (int id : ids) {
			if (!Store.modelArchive.isFileLoaded(id, 0)) {
				return false;
			}
		}
		return true;
	}

	/** The models merged and recoloured; null when there are none. */
	private ModelData merged(int[] ids) {
		if (ids.length == 0) {
			return null;
		}
		ModelData[] parts = new ModelData[ids.length];
		for (int i = 0; i < ids.length; i++) {
			parts[i] = ModelData.load(ids[i], 0);
		}
		ModelData data = new ModelData(parts, parts.length);
		for (int i = 0; i < recolorFrom.length; i++) {
			data.recolor(recolorFrom[i], recolorTo[i]);
		}
		return data;
	}
}
