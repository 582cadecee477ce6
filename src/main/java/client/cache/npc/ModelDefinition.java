package client.cache.npc;

import app.io.PacketBuffer;
import app.recolor.RecolorTool;
import app.scene.model.ModelData;
import app.scene.model.RenderModel;
import app.store.Store;
import app.store.collection.cache.NodeCache;
import app.store.collection.node.CacheableNode;
import app.store.index.ConfigType;
import client.cache.anim.DefinitionCache;
import client.game.config.GameSettings;

/**
 * An NPC definition, read from the configs archive ({@link ConfigType#NPC}, file = NPC id).
 * Opcodes, ended by 0: 1 models and 4 head models (u8 count, then u16 model ids), 2 name (string),
 * 3 size in tiles (u8), 5 recolors (u8 count, then pairs of u16 from, u16 to), 6 stand animation
 * (u16), 7 overhead sprites (u8 count, then per sprite u16 sprite id and u16 frame index),
 * 8 transforms (u16 config id, u8 count, then u16 NPC ids, 65535 = hidden), chosen by that config value.
 */
public final class ModelDefinition extends CacheableNode {

	/** Definitions built so far, by NPC id. */
	public static final NodeCache cache = new NodeCache(64);
	/** Lit models built so far, by NPC id. */
	public static final NodeCache modelCache = new NodeCache(50);

	public int id;
	public String name = "null";
	public int size = 1;
	public int[] modelIds;
	public int[] headModelIds;
	public short[] recolorFrom, recolorTo;
	public int standAnim = -1;
	private int[] overlaySpriteIds;
	/** Frame of each overhead sprite in its sprite pack (-1 = none). */
	public short[] overlaySpriteIndices;
	/** The NPC ids this one shows as, by the value of config {@link #transformConfig}; null when fixed. */
	public int[] transforms;
	private int transformConfig;

	/**
	 * The definition of an NPC; a blank one (no name, no models) while the cache does not hold it,
	 * which is not kept, so a definition still being fetched is read once it is there.
	 */
	public static ModelDefinition forId(int id) {
		return Store.lookup(cache, ConfigType.NPC, id, npcId -> {
			ModelDefinition def = new ModelDefinition();
			def.id = npcId;
			return def;
		}, (def, buffer) -> {
			def.decode(buffer);
			RecolorTool.applyNpcRecolor(def);
		});
	}

	private void decode(PacketBuffer buffer) {
		for (int opcode; (opcode = buffer.readUnsignedByte()) != 0; ) {
			switch (opcode) {
				case 1: modelIds = readIds(buffer, buffer.readUnsignedByte()); break;
				case 2: name = buffer.readString(); break;
				case 3: size = buffer.readUnsignedByte(); break;
				case 4: headModelIds = readIds(buffer, buffer.readUnsignedByte()); break;
				case 5:
					int count = buffer.readUnsignedByte();
					recolorFrom = new short[count];
					recolorTo = new short[count];
					for (int i = 0; i < count; i++) {
						recolorFrom[i] = (short) buffer.readUnsignedShort();
						recolorTo[i] = (short) buffer.readUnsignedShort();
					}
					break;
				case 6: standAnim = buffer.readUnsignedShort(); break;
				case 7:
					int sprites = buffer.readUnsignedByte();
					overlaySpriteIds = new int[sprites];
					overlaySpriteIndices = new short[sprites];
					for (int i = 0; i < sprites; i++) {
						overlaySpriteIds[i] = buffer.readUnsignedShort();
						overlaySpriteIndices[i] = (short) buffer.readUnsignedShort();
					}
					break;
				case 8:
					transformConfig = buffer.readUnsignedShort();
					transforms = readIds(buffer, buffer.readUnsignedByte());
					break;
				default: throw new IllegalStateException("npc " + id + ": unknown opcode " + opcode);
			}
		}
	}

	/** {@code count} u16 ids, 65535 read as -1. */
	private static int[] readIds(PacketBuffer buffer, int count) {
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			int id = buffer.readUnsignedShort();
			ids[i] = id == 65535 ? -1 : id;
		}
		return ids;
	}

	/** Sprite ids of the icons drawn above the NPC's head. */
	public int[] getOverlaySpriteIds() {
		return overlaySpriteIds;
	}

	/** The definition this NPC shows as under the current config value, or null when hidden. */
	public ModelDefinition transform() {
		int value = GameSettings.values[transformConfig];
		int target = value >= 0 && value < transforms.length ? transforms[value] : -1;
		return target == -1 ? null : forId(target);
	}

	/**
	 * The NPC's model posed by its action and movement animations (either may be null), or null
	 * while a part of it is still being fetched.
	 */
	public RenderModel getModel(DefinitionCache animation, int frame, DefinitionCache movement, int movementFrame) {
		if (transforms != null) {
			ModelDefinition shown = transform();
			return shown == null ? null : shown.getModel(animation, frame, movement, movementFrame);
		}
		RenderModel model = (RenderModel) modelCache.get(id);
		if (model == null) {
			ModelData data = ModelData.load(modelIds, recolorFrom, recolorTo, null, null);
			if (data == null) {
				return null;
			}
			model = data.light(64, 850, -30, -50, -30);
			modelCache.put(model, id);
		}
		if (animation != null && movement != null) {
			return animation.applyLayered(model, frame, movement, movementFrame);
		} else if (animation != null) {
			return animation.apply(model, frame);
		} else if (movement != null) {
			return movement.apply(model, movementFrame);
		}
		return model.share(true);
	}

	/** The chat-head model, or null when the NPC has none or a part is still being fetched. */
	public ModelData getHeadModel() {
		return ModelData.load(headModelIds, recolorFrom, recolorTo, null, null);
	}
}
