package client.game.item;

import app.io.PacketBuffer;
import app.recolor.RecolorTool;
import app.scene.model.ModelData;
import app.scene.model.RenderModel;
import app.sprite.Sprite;
import app.store.Store;
import app.store.collection.cache.NodeCache;
import app.store.collection.node.CacheableNode;
import app.store.index.ConfigType;

/**
 * An item definition, read from the configs archive ({@link ConfigType#ITEM}, file = item id).
 * The data is a list of opcodes, each followed by its value, ended by opcode 0:
 * 1 inventory model (u16), 2 name (string), 3 zoom (u16), 4 sprite scale (u16), 5 render type (u16),
 * 10-15 male models 1-3 then female models 1-3 (u16), 16-19 male head models 1-2 then female
 * head models 1-2 (u16), 20 recolors and 21 retextures (u8 count, then count pairs of u16 from, u16 to).
 * Model ids of 65535 and those not given are -1 (none).
 */
public final class ItemDef extends CacheableNode {

	/** Definitions built so far, by item id. */
	public static final NodeCache cache = new NodeCache(64);
	/** Inventory models built so far, by item id. */
	public static final NodeCache modelCache = new NodeCache(50);
	/** Icons rendered so far, by item id. */
	public static final NodeCache spriteCache = new NodeCache(100);

	public int id;
	public String name = "null";
	public int zoom = 2000;
	public int spriteScale = 128;
	public int renderType;
	public int inventoryModel = -1;
	public int maleModel = -1, maleModel2 = -1, maleModel3 = -1;
	public int femaleModel = -1, femaleModel2 = -1, femaleModel3 = -1;
	public int maleHeadModel = -1, maleHeadModel2 = -1;
	public int femaleHeadModel = -1, femaleHeadModel2 = -1;
	public short[] recolorFrom, recolorTo;
	public short[] retextureFrom, retextureTo;
	/** Width and height in pixels of the icons {@link #render} draws (set by the sprite dumper). */
	private int size = 32;

	/**
	 * The definition of an item; a blank one (no name, no models) while the cache does not hold it,
	 * which is not kept, so a definition still being fetched is read once it is there.
	 */
	public static ItemDef lookup(int id) {
		return Store.lookup(cache, ConfigType.ITEM, id, ItemDef::new, (def, buffer) -> {
			def.decode(buffer);
			RecolorTool.applyItemRecolor(def);
		});
	}

	private ItemDef(int id) {
		this.id = id;
	}

	private void decode(PacketBuffer buffer) {
		for (int opcode; (opcode = buffer.readUnsignedByte()) != 0; ) {
			if (opcode == 2) {
				name = buffer.readString();
			} else if (opcode == 20 || opcode == 21) {
				int count = buffer.readUnsignedByte();
				short[] from = new short[count], to = new short[count];
				for (int i = 0; i < count; i++) {
					from[i] = (short) buffer.readUnsignedShort();
					to[i] = (short) buffer.readUnsignedShort();
				}
				if (opcode == 20) {
					recolorFrom = from;
					recolorTo = to;
				} else {
					retextureFrom = from;
					retextureTo = to;
				}
			} else {
				int value = buffer.readUnsignedShort();
				int model = value == 65535 ? -1 : value;
				switch (opcode) {
					case 1: inventoryModel = model; break;
					case 3: zoom = value; break;
					case 4: spriteScale = value; break;
					case 5: renderType = value; break;
					case 10: maleModel = model; break;
					case 11: maleModel2 = model; break;
					case 12: maleModel3 = model; break;
					case 13: femaleModel = model; break;
					case 14: femaleModel2 = model; break;
					case 15: femaleModel3 = model; break;
					case 16: maleHeadModel = model; break;
					case 17: maleHeadModel2 = model; break;
					case 18: femaleHeadModel = model; break;
					case 19: femaleHeadModel2 = model; break;
					default: throw new IllegalStateException("item " + id + ": unknown opcode " + opcode);
				}
			}
		}
	}

	/** Whether every worn model of this item for the gender (0 male, 1 female) is on hand. */
	public boolean isBodyModelReady(int gender) {
		return ModelData.isLoaded(bodyModels(gender));
	}

	/**
	 * The worn models of this item for the gender merged and recoloured, or null when it has none
	 * or one is not on hand.
	 */
	public ModelData getBodyModel(int gender) {
		return merged(bodyModels(gender));
	}

	private int[] bodyModels(int gender) {
		return gender == 1 ? new int[]{femaleModel, femaleModel2, femaleModel3} : new int[]{maleModel, maleModel2, maleModel3};
	}

	private ModelData merged(int... ids) {
		return ModelData.load(ids, recolorFrom, recolorTo, retextureFrom, retextureTo);
	}

	/** Sets the width and height in pixels of the icons this item renders. */
	public void setSize(int px) {
		size = px;
		spriteCache.clear();
	}

	/**
	 * The item's inventory icon, or null when the item or its model is not on hand. The model is
	 * turned by {@code yaw} (2048 a full turn) and scaled by {@code zoom} (0 = the item's own zoom),
	 * drawn by the renderer stand-in ({@link RenderModel#drawFlat}); {@code amount} and
	 * {@code outline} are not read.
	 */
	public static Sprite render(int itemId, int amount, int zoom, int yaw, int outline) {
		ItemDef def = lookup(itemId);
		long key = (long) zoom << 32 ^ (long) yaw << 48 ^ itemId;
		IconNode node = (IconNode) spriteCache.get(key);
		if (node != null) {
			return node.sprite;
		}
		RenderModel model = (RenderModel) modelCache.get(itemId);
		if (model == null) {
			ModelData data = def.merged(def.inventoryModel);
			if (data == null) {
				return null;
			}
			model = data.light(64, 768, -50, -10, -50);
			modelCache.put(model, itemId);
		}
		int[] pixels = new int[def.size * def.size];
		model.drawFlat(pixels, def.size, def.size, zoom > 0 ? zoom : def.zoom, yaw);
		Sprite sprite = new Sprite(def.size, def.size, pixels);
		spriteCache.put(new IconNode(sprite), key);
		return sprite;
	}

	/** A rendered icon as a cache entry. */
	private static final class IconNode extends CacheableNode {
		final Sprite sprite;

		IconNode(Sprite sprite) {
			this.sprite = sprite;
		}
	}
}
