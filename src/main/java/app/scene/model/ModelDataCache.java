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
		return Store.lookup(cache, ConfigType.KIT, kitId, id -> new ModelDataCache(), ModelDataCache::decode);
	}

	private void decode(PacketBuffer buffer) {
		for (int opcode; (opcode = buffer.readUnsignedByte()) != 0; ) {
			int count = buffer.readUnsignedByte();
			if (opcode == 3) {
				recolorFrom = new short[count];
				recolorTo = new short[count];
				for (int i = 0; i < count; i++) {
					recolorFrom[i] = (short) buffer.readUnsignedShort();
					recolorTo[i] = (short) buffer.readUnsignedShort();
				}
				continue;
			}
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = buffer.readUnsignedShort();
			}
			if (opcode == 1) {
				models = ids;
			} else {
				headModels = ids;
			}
		}
	}

	public boolean isReady() {
		return ModelData.isLoaded(models);
	}

	public boolean isHeadReady() {
		return ModelData.isLoaded(headModels);
	}

	public ModelData getModel() {
		return ModelData.load(models, recolorFrom, recolorTo, null, null);
	}

	public ModelData getHeadModel() {
		return ModelData.load(headModels, recolorFrom, recolorTo, null, null);
	}
}
