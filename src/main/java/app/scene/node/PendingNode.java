package app.scene.node;

import app.scene.model.RenderModel;

/**
 * A model attached to an actor for a while (a spot effect), with its own animation frame.
 */
public final class PendingNode {

	/** The model merged into the actor's model while the node is attached. */
	public RenderModel model;
	/** Current frame, -1 when the effect is not animated. */
	public int frame = -1;
	/** Game cycles already spent in the frame. */
	public int frameCycle;
}
