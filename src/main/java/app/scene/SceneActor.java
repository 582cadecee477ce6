package app.scene;

import app.Client;
import client.cache.anim.DefinitionCache;
import client.cache.npc.ModelDefinition;
import app.sprite.Sprite;
import app.sprite.TitleMedia;
import app.scene.node.PendingNode;
import app.scene.model.RenderModel;
import app.util.FrameLoader;

import java.awt.Polygon;

import net.runelite.api.Perspective;

/**
 * A game model that is actively placed within the scene.
 */
public final class SceneActor extends Actor {

	/** The model definition representing this scene actor */
	public ModelDefinition definition;

	/** Overrides for the definition's overlay sprite ids and indices */
	private FrameLoader frameData;
	/** Sequence ID, -1 when unset */
	public int sequence = -1;
	/** Value the client's active sequence must match; -1 matches any */
	private int expectedSequence = -1;

	/**
	 * Sets the overlay sprite overrides, creating the holder on first use.
	 * @param frames Array of sprite IDs
	 * @param indices Array of sprite indices
	 */
	public final void applyFrames(int[] frames, short[] indices) {
		if (frameData == null) frameData = new FrameLoader(definition);
		frameData.setFrames(frames, indices);
	}

	/**
	 * Checks if the client's active sequence matches the expected sequence.
	 * @return true if sequences match or no sequence is expected
	 */
	public final boolean matchesSequence() {
		if (expectedSequence == -1) return true;
		if (Client.instance.activeSequence == expectedSequence) return true;
		return false;
	}

	/**
	 * Gets the current sequence ID.
	 * @return Sequence ID, or 0 if a definition exists but no sequence is set
	 */
	public final int getSequence() {
		if (sequence == -1 && definition != null) return 0;
		return sequence;
	}

	/**
	 * Gets the model with animations and transformations applied. While interpolation is
	 * enabled, frame cycles are packed into the high bits of the frame fields for the build
	 * and restored afterwards.
	 */
	@Override
	public final RenderModel getModel() {
		// Without interpolation, or for the listed animations and definitions, the model is built
		// from plain frame indices.
		if (!(Client.isAnimationSmoothing() && getAnimation() != 6566 && getAnimation() != 8270 && getAnimation() != 8271 && (movementSequence != 5583 && (getDefinitionId() != 8610 || getAnimation() != -1) && (getDefinitionId() != 1163 || getAnimation() != -1) && (getDefinitionId() != 6380 || getAnimation() != -1) && (getDefinitionId() != 6319 || getAnimation() != -1)))) return buildModel();
		// The flag is set first in the try, so the finally block restores the fields even if
		// buildModel throws.
		boolean transformed = false;
		int savedAnimationFrame = animationFrame;
		int savedMovementFrame = movementFrame;
		int savedGraphicFrame = getGraphicFrame();
		try {
			transformed = true;
			// In interpolation mode each frame field holds the frame in the low 16 bits, the cycle
			// from bit 16 up and the top bit as a flag, e.g. frame 3 at cycle 2 becomes
			// 0x80020003.
			animationFrame = savedAnimationFrame | 0x80000000 | animationFrameCycle << 16;
			movementFrame = savedMovementFrame | 0x80000000 | movementFrameCycle << 16;
			setGraphicFrame(savedGraphicFrame | 0x80000000 | getGraphicFrameCycle() << 16);
			for (PendingNode node : pendingNodes) {
				// Nodes whose frame is -1 are left as -1 so they still read as having no frame.
				if (node.frame != -1) node.frame |= 0x80000000 | node.frameCycle << 16;
			}
			return buildModel();
		} finally {
			if (transformed) {
				animationFrame = savedAnimationFrame;
				movementFrame = savedMovementFrame;
				setGraphicFrame(savedGraphicFrame);
				for (PendingNode node : pendingNodes) {
					// Masking to the low 16 bits removes the flag and cycle, restoring the frame
					// only while it is below 65536.
					if (node.frame != -1) node.frame &= 65535;
				}
			}
		}
	}

	/**
	 * Builds a Model from the model definition with animations and transformations
	 * @return Model, or null if no definition
	 */
	private RenderModel buildModel() {
		if (definition == null) return null;
		DefinitionCache sequenceDef = animation != -1 && animationDelay == 0 ? DefinitionCache.lookup(animation) : null;
		// When the movement sequence equals the idle sequence and an animation plays, the
		// animation is used alone.
		DefinitionCache movementDef = movementSequence != -1 && (standAnim != movementSequence || sequenceDef == null) ? DefinitionCache.lookup(movementSequence) : null;
		RenderModel model = definition.getModel(sequenceDef, animationFrame, movementDef, movementFrame);
		if (model == null) return null;
		model.calculateBounds();
		// Height and bottom are read before decorateModel, which may return a different model.
		modelHeight = model.lastModelHeight;
		int originalBottomY = model.baseHeight;
		model = decorateModel(model);
		if (definition.size == 1) model.singleTile = true;
		// The recolor applies only from tintStart up to, not including, tintEnd.
		if (tintAmount != 0 && Client.cycle >= tintStart && Client.cycle < tintEnd) {
			model.overrideHue = tintHue;
			model.overrideSaturation = tintSaturation;
			model.overrideLuminance = tintLuminance;
			model.overrideAmount = tintAmount;
			model.tintBaseHeight = (short) originalBottomY;
		} else {
			// Outside that window the override amount is forced to 0 so no recolor shows.
			model.overrideAmount = 0;
		}
		return model;
	}

	/**
	 * Draws overlay sprites above the model.
	 */
	public final void drawOverlays() {
		// frameData overrides the definition's overlays; without it, definition must not be null.
		int[] spriteIds = frameData != null ? frameData.getFrameIds() : definition.getOverlaySpriteIds();
		short[] spriteIndices = frameData != null ? frameData.getFrameIndices() : definition.overlaySpriteIndices;
		if (spriteIndices != null && spriteIds != null) {
			// spriteIds must be at least as long as spriteIndices.
			for (int i = 0; i < spriteIndices.length; i++) {
				if (spriteIndices[i] >= 0 && spriteIds[i] >= 0) {
					// cache key: sprite id shifted left by 8 bits, OR'd with the sprite index
					long spriteKey = ((long) spriteIds[i] << 8) | spriteIndices[i];
					Sprite sprite = (Sprite) Client.spriteCache.get(Long.valueOf(spriteKey));
					if (sprite == null) {
						Sprite[] sprites = Sprite.loadAll(spriteIds[i], 0);
						// An index past the loaded sprites caches nothing, so loading is retried
						// on the next draw.
						if (sprites != null && spriteIndices[i] < sprites.length) {
							sprite = sprites[spriteIndices[i]];
							Client.spriteCache.put(Long.valueOf(spriteKey), sprite);
						}
					}

					if (sprite != null) {
						Client.instance.calculateScreenPosition(this, modelHeight + 15);
						// A negative screenX skips drawing; the sprite is centred and its bottom
						// sits 4 pixels above the point.
						if (Client.instance.screenX >= 0) sprite.drawSprite(Client.viewportX + Client.instance.screenX - (sprite.width >> 1), Client.viewportY + Client.instance.screenY - sprite.height - 4);
					}
				}
			}
		}
		Sprite sprite;
		if (getSequence() == 68 && (sprite = TitleMedia.getSprite(845)) != null) {
			Client.instance.calculateScreenPosition(this, modelHeight + 15);
			if (Client.instance.screenX >= 0) sprite.drawSprite(Client.viewportX + Client.instance.screenX - (sprite.width >> 1), Client.viewportY + Client.instance.screenY - sprite.height - 4);
		}
	}

	/** Checks if this scene actor has a valid model definition
	 * @return true if definition exists */
	@Override
	public final boolean hasDefinition() {
		if (definition != null) return true;
		return false;
	}

	/** Gets the model definition ID
	 * @return Definition ID, or -1 if no definition */
	public final int getDefinitionId() {
		if (definition == null) return -1;
		return definition.id;
	}

	/** Gets the active model definition (follows transforms if applicable)
	 * @return Active ModelDefinition */
	public final ModelDefinition getActiveDefinition() {
		ModelDefinition current = definition;
		if (current != null && definition.transforms != null) current = definition.transform();
		return current;
	}

	/** Gets the active model definition name
	 * @return Definition name */
	@Override
	public final String getName() {
		// definition must not be null here.
		if (definition.transforms != null) {
			return definition.transform().name;
		}
		return definition.name;
	}

	/**
	 * Gets the polygon representing this scene actor's area in the scene
	 * @return Polygon covering the actor's tile position
	 */
	@Override
	public final Polygon getCanvasPoly() {
		final ModelDefinition definition = getActiveDefinition();
		if (definition == null) return null;
		return Perspective.getCanvasTileAreaPoly(Client.instance, getLocalLocation(), definition.size);
	}

}
