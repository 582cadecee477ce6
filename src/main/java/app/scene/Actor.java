package app.scene;

import app.Client;
import app.scene.model.RenderModel;
import app.scene.node.PendingNode;
import client.cache.anim.DefinitionCache;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;

/**
 * Something that stands and moves in the scene (a player or an NPC): its place, facing, the
 * animations it plays and the frames they are at, and a colour tint for a span of game cycles.
 */
public abstract class Actor extends Renderable {

	/** Position in fine units (128 per tile). */
	public int fineX, fineZ;
	/** Facing, 0..2047 (0 south, 512 west, 1024 north, 1536 east). */
	public int orientation;
	/** Height of the last model built, where overhead icons go. */
	public int modelHeight = 200;

	/** The action animation (-1 none), cycles left before it starts, its frame and cycles spent in the frame. */
	public int animation = -1, animationDelay, animationFrame, animationFrameCycle;
	/** The movement animation (-1 none), its frame and cycles spent in the frame. */
	public int movementSequence = -1, movementFrame, movementFrameCycle;
	private int graphicFrame, graphicFrameCycle;
	public int standAnim = -1, turnAnim = -1, idleTurnAnim = -1, walkAnim = -1, walkBackAnim = -1, walkLeftAnim = -1,
			walkRightAnim = -1, runAnim = -1;
	/** Effects attached to the actor, each with its own animation frame. */
	public final List<PendingNode> pendingNodes = new ArrayList<>();

	/** Tint toward hue, saturation and luminance by the amount, from game cycle tintStart until tintEnd. */
	public byte tintHue, tintSaturation, tintLuminance, tintAmount;
	public int tintStart, tintEnd;

	public int getAnimation() {
		return animation;
	}

	public int getGraphicFrame() {
		return graphicFrame;
	}

	public void setGraphicFrame(int frame) {
		graphicFrame = frame;
	}

	public int getGraphicFrameCycle() {
		return graphicFrameCycle;
	}

	/** The model as drawn with the attached effects, which hold no model of their own: the model itself. */
	public RenderModel decorateModel(RenderModel model) {
		return model;
	}

	/**
	 * Moves the animations on by one game cycle: a delayed action waits, a frame whose length has
	 * run out gives way to the next; the action ends after its last frame, the movement loops.
	 */
	public void advanceAnimations() {
		if (animation != -1 && animationDelay > 0) {
			animationDelay--;
		} else if (animation != -1) {
			DefinitionCache action = DefinitionCache.lookup(animation);
			int[] lengths = action == null ? new int[0] : action.frameLengths;
			if (animationFrame >= lengths.length || ++animationFrameCycle >= lengths[animationFrame]) {
				animationFrameCycle = 0;
				if (++animationFrame >= lengths.length) {
					animation = -1;
					animationFrame = 0;
				}
			}
		}
		DefinitionCache movement = movementSequence != -1 ? DefinitionCache.lookup(movementSequence) : null;
		if (movement != null && movement.frameLengths.length > 0 && ++movementFrameCycle >= movement.frameLengths[movementFrame]) {
			movementFrameCycle = 0;
			movementFrame = (movementFrame + 1) % movement.frameLengths.length;
		}
	}

	public LocalPoint getLocalLocation() {
		return new LocalPoint(fineX, fineZ);
	}

	/** The outline on screen of the tile the actor stands on. */
	public Polygon getCanvasPoly() {
		return Perspective.getCanvasTileAreaPoly(Client.instance, getLocalLocation(), 1);
	}

	/** Whether the actor has what its model is built from; a plain actor has no definition. */
	public boolean hasDefinition() {
		return false;
	}

	/** Whether the actor can be drawn now. */
	public boolean isLoaded() {
		return hasDefinition();
	}

	public abstract String getName();
}
