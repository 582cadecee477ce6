package client.cache.anim;

import app.io.PacketBuffer;
import app.scene.model.RenderModel;
import app.store.Store;
import app.store.collection.cache.NodeCache;
import app.store.collection.node.CacheableNode;
import app.store.index.ConfigType;

/**
 * An animation (sequence) definition, read from the configs archive ({@link ConfigType#SEQUENCE},
 * file = animation id). Opcodes, ended by 0: 1 frames (u8 count, then per frame u16 length in game
 * cycles and three shorts: how far the whole model moves in x, y and z), 2 shield override (u16),
 * 3 weapon override (u16); the overrides are equipment slot values worn while the animation plays.
 */
public final class DefinitionCache extends CacheableNode {

	private static final NodeCache cache = new NodeCache(64);

	/** Game cycles each frame lasts. */
	public int[] frameLengths = new int[0];
	private short[][] frameOffsets = new short[0][];
	public int shieldOverride = -1;
	public int weaponOverride = -1;

	/** The animation with this id, or null when the cache does not hold it. */
	public static DefinitionCache lookup(int id) {
		DefinitionCache def = (DefinitionCache) cache.get(id);
		if (def != null) {
			return def;
		}
		byte[] data = Store.getConfig(ConfigType.SEQUENCE, id);
		if (data == null) {
			return null;
		}
		def = new DefinitionCache();
		PacketBuffer buffer = new PacketBuffer(data);
		for (int opcode; (opcode = buffer.readUnsignedByte()) != 0; ) {
			if (opcode == 1) {
				int count = buffer.readUnsignedByte();
				def.frameLengths = new int[count];
				def.frameOffsets = new short[count][3];
				for (int i = 0; i < count; i++) {
					def.frameLengths[i] = buffer.readUnsignedShort();
					for (int axis = 0; axis < 3; axis++) {
						def.frameOffsets[i][axis] = (short) buffer.readShort();
					}
				}
			} else if (opcode == 2) {
				def.shieldOverride = buffer.readUnsignedShort();
			} else if (opcode == 3) {
				def.weaponOverride = buffer.readUnsignedShort();
			} else {
				throw new IllegalStateException("animation " + id + ": unknown opcode " + opcode);
			}
		}
		cache.put(def, id);
		return def;
	}

	/** A copy of the model posed in the frame. */
	public RenderModel apply(RenderModel model, int frame) {
		RenderModel posed = model.share(true);
		move(posed, frame);
		return posed;
	}

	/** A copy of the model posed in this animation's frame and the movement animation's frame. */
	public RenderModel applyLayered(RenderModel model, int frame, DefinitionCache movement, int movementFrame) {
		RenderModel posed = apply(model, frame);
		movement.move(posed, movementFrame);
		return posed;
	}

	/**
	 * Moves the model by the frame's offsets. A frame with bit 31 set is packed for smoothing:
	 * the frame in its low 16 bits, the game cycles already spent in it in bits 16-30; the model
	 * is then placed that far on the way to the next frame.
	 */
	private void move(RenderModel model, int frame) {
		if (frameOffsets.length == 0) {
			return;
		}
		int index = (frame & 0xFFFF) % frameOffsets.length;
		short[] at = frameOffsets[index], next = frameOffsets[(index + 1) % frameOffsets.length];
		int spent = frame < 0 ? Math.min(frame >>> 16 & 0x7FFF, frameLengths[index]) : 0, length = Math.max(frameLengths[index], 1);
		model.translate(at[0] + (next[0] - at[0]) * spent / length, at[1] + (next[1] - at[1]) * spent / length, at[2] + (next[2] - at[2]) * spent / length);
	}
}
