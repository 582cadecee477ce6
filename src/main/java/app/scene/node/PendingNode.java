package app.scene.node;

/**
 * An effect attached to an actor for a while (a spot effect), with its own animation frame.
 */
public final class PendingNode {

	/** Current frame, -1 when the effect is not animated. */
	public int frame = -1;
	/** Game cycles already spent in the frame. */
	public int frameCycle;
}
