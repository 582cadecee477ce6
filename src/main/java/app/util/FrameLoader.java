package app.util;

import client.cache.npc.ModelDefinition;

/**
 * The overhead sprites one NPC shows in place of its definition's: sprite ids and the frame of
 * each in its sprite pack, as set.
 */
public final class FrameLoader {

	private int[] frameIds;
	private short[] frameIndices;

	public FrameLoader(ModelDefinition definition) {
	}

	public void setFrames(int[] spriteIds, short[] indices) {
		frameIds = spriteIds;
		frameIndices = indices;
	}

	public int[] getFrameIds() {
		return frameIds;
	}

	public short[] getFrameIndices() {
		return frameIndices;
	}
}
