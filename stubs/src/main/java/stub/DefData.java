package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 * STAND-IN data: the plainest item, NPC, kit, model and animation definitions, in the formats the
 * client's definition readers parse (configs archive 2: group 2 items, 3 NPCs, 4 kits, 5 animations;
 * models archive 7), the local player's appearance block and the NPC placements the game server sends.
 * Models are coloured boxes; the colours are the client's body colours so that the kits recolour.
 */
public final class DefData {

	/** The charset of the client's strings. */
	static final Charset CP1252 = Charset.forName("windows-1252");
	static final int CONFIGS = 2, MODELS = 7;
	static final int ITEMS = 2, NPCS = 3, KITS = 4, ANIMATIONS = 5;
	/** Model ids. */
	static final int LEGS = 0, TORSO = 1, HEAD = 2, FEET = 3, HELMET = 4, SWORD = 5, WATER = 6;
	/** Item ids. */
	static final int ITEM_HELMET = 1, ITEM_SWORD = 2;
	/** NPC ids: a fishing spot (one of the ids the fishing page marks) and a guide. */
	static final int NPC_FISHING_SPOT = 1510, NPC_GUIDE = 3;
	/** The sprite pack the guide's overhead icon is taken from (the chat badges, frame 0). */
	static final int OVERHEAD_SPRITES = 1;
	/** Animation ids. */
	static final int ANIM_STAND = 1, ANIM_WAVE = 2;
	/** The body colours of the kit models (hair, torso, legs, feet, skin), as the client recolours them. */
	static final int HAIR = 6560, SHIRT = 22850, SHIRT_SHADE = 22840, TROUSERS = 17730, SHOES = 13380, SKIN = 4660;

	private DefData() {
	}

	public static void addTo(CacheBuilder cache) {
		cache.put(MODELS, LEGS, 0, box(-24, -60, -12, 24, 0, 12, TROUSERS, TROUSERS));
		cache.put(MODELS, TORSO, 0, box(-30, -120, -15, 30, -60, 15, SHIRT, SHIRT_SHADE));
		cache.put(MODELS, HEAD, 0, box(-16, -160, -16, 16, -120, 16, SKIN, HAIR));
		cache.put(MODELS, FEET, 0, box(-26, -8, -16, 26, 0, 20, SHOES, SHOES));
		cache.put(MODELS, HELMET, 0, box(-18, -170, -18, 18, -140, 18, 960, 960));
		cache.put(MODELS, SWORD, 0, box(30, -140, -4, 36, -40, 4, 10350, 10340));
		cache.put(MODELS, WATER, 0, box(-56, -6, -56, 56, 0, 56, 27000, 27010));

		cache.put(CONFIGS, KITS, 0, kit(HEAD));
		cache.put(CONFIGS, KITS, 18, kit(TORSO));
		cache.put(CONFIGS, KITS, 36, kit(LEGS));
		cache.put(CONFIGS, KITS, 42, kit(FEET));

		cache.put(CONFIGS, ITEMS, ITEM_HELMET, def(out -> {
			out.writeByte(1); out.writeShort(HELMET);
			out.writeByte(2); writeString(out, "Plain helmet");
			out.writeByte(3); out.writeShort(120);
			out.writeByte(4); out.writeShort(800);
			out.writeByte(10); out.writeShort(HELMET);
			out.writeByte(13); out.writeShort(HELMET);
			out.writeByte(16); out.writeShort(HELMET);
			out.writeByte(18); out.writeShort(HELMET);
			out.writeByte(20); out.writeByte(1); out.writeShort(960); out.writeShort(5200);
		}));
		cache.put(CONFIGS, ITEMS, ITEM_SWORD, def(out -> {
			out.writeByte(1); out.writeShort(SWORD);
			out.writeByte(2); writeString(out, "Plain sword");
			out.writeByte(3); out.writeShort(160);
			out.writeByte(4); out.writeShort(800);
			out.writeByte(5); out.writeShort(1);
			out.writeByte(10); out.writeShort(SWORD);
			out.writeByte(13); out.writeShort(SWORD);
		}));

		cache.put(CONFIGS, NPCS, NPC_FISHING_SPOT, def(out -> {
			out.writeByte(1); out.writeByte(1); out.writeShort(WATER);
			out.writeByte(2); writeString(out, "Fishing spot");
			out.writeByte(6); out.writeShort(ANIM_STAND);
		}));
		cache.put(CONFIGS, NPCS, NPC_GUIDE, def(out -> {
			out.writeByte(1); out.writeByte(4); out.writeShort(LEGS); out.writeShort(TORSO); out.writeShort(HEAD); out.writeShort(FEET);
			out.writeByte(2); writeString(out, "Guide");
			out.writeByte(4); out.writeByte(1); out.writeShort(HEAD);
			out.writeByte(5); out.writeByte(1); out.writeShort(SHIRT); out.writeShort(920);
			out.writeByte(6); out.writeShort(ANIM_STAND);
			out.writeByte(7); out.writeByte(1); out.writeShort(OVERHEAD_SPRITES); out.writeShort(0);
		}));

		cache.put(CONFIGS, ANIMATIONS, ANIM_STAND, def(out -> {
			out.writeByte(1); out.writeByte(2);
			out.writeShort(12); out.writeShort(0); out.writeShort(0); out.writeShort(0);
			out.writeShort(12); out.writeShort(0); out.writeShort(-6); out.writeShort(0);
		}));
		cache.put(CONFIGS, ANIMATIONS, ANIM_WAVE, def(out -> {
			out.writeByte(1); out.writeByte(3);
			out.writeShort(5); out.writeShort(0); out.writeShort(0); out.writeShort(0);
			out.writeShort(5); out.writeShort(6); out.writeShort(0); out.writeShort(0);
			out.writeShort(5); out.writeShort(-6); out.writeShort(0); out.writeShort(0);
		}));
	}

	/**
	 * The local player's appearance block: male, the helmet and the sword worn, torso, legs, head
	 * and feet kits, body colours 1, 2, 0, 3, 0, the stand animation, named "Stand In".
	 */
	public static byte[] appearance() {
		return write(out -> {
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(0);
			int[] slots = {512 + ITEM_HELMET, 0, 0, 512 + ITEM_SWORD, 256, 0, 0, 256, 256, 0, 256, 0};
			for (int slot : slots) {
				if (slot == 0) {
					out.writeByte(0);
				} else {
					out.writeShort(slot);
				}
			}
			for (int colour : new int[]{1, 2, 0, 3, 0}) {
				out.writeByte(colour);
			}
			out.writeShort(ANIM_STAND);
			for (int i = 0; i < 6; i++) {
				out.writeShort(65535);
			}
			writeString(out, "stand_in");
			out.writeByte(0);
			out.writeByte(0);
			writeString(out, "");
		});
	}

	/** The NPC placements: the guide two tiles north waving, the fishing spot two tiles east. */
	public static byte[] npcs() {
		return def(out -> {
			out.writeByte(2);
			out.writeShort(NPC_GUIDE); out.writeShort(0); out.writeShort(2); out.writeShort(1024); out.writeShort(ANIM_WAVE);
			out.writeShort(NPC_FISHING_SPOT); out.writeShort(2); out.writeShort(0); out.writeShort(0); out.writeShort(65535);
		});
	}

	/** A kit with the model as its body and head model. */
	private static byte[] kit(int model) {
		return def(out -> {
			out.writeByte(1); out.writeByte(1); out.writeShort(model);
			out.writeByte(2); out.writeByte(1); out.writeShort(model);
		});
	}

	/**
	 * A box from (x0, y0, z0) to (x1, y1, z1), y negative up: 8 vertices, 12 faces; the top and
	 * bottom faces in the second colour, the sides in the first.
	 */
	private static byte[] box(int x0, int y0, int z0, int x1, int y1, int z1, int colour, int shade) {
		return write(out -> {
			out.writeShort(8);
			out.writeShort(12);
			for (int i = 0; i < 8; i++) {
				out.writeShort((i & 1) == 0 ? x0 : x1);
				out.writeShort((i & 2) == 0 ? y0 : y1);
				out.writeShort((i & 4) == 0 ? z0 : z1);
			}
			int[][] quads = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
			for (int q = 0; q < quads.length; q++) {
				int c = q < 2 || q > 3 ? colour : shade;
				int[] v = quads[q];
				for (int[] tri : new int[][]{{v[0], v[1], v[2]}, {v[0], v[2], v[3]}}) {
					out.writeShort(tri[0]);
					out.writeShort(tri[1]);
					out.writeShort(tri[2]);
					out.writeShort(c);
					out.writeShort(65535);
				}
			}
		});
	}

	private interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	/** Opcode data ended by opcode 0. */
	private static byte[] def(Writer body) {
		return write(out -> {
			body.write(out);
			out.writeByte(0);
		});
	}

	private static byte[] write(Writer body) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			body.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** A string as the client reads it: CP1252 bytes, then a 0. */
	static void writeString(DataOutputStream out, String text) throws IOException {
		out.write(text.getBytes(CP1252));
		out.writeByte(0);
	}
}
