/*
 * Decodes a player's appearance block and turns it into render models. readAppearance fills
 * gender, equipment values, body colors, the stand, turn, walk and run animation ids, the name and
 * the prefix. It then derives appearanceHash. getModel and buildModel return null until that
 * decode has set loaded. getAnimatedModel looks up the composite in the shared static modelCache
 * under that hash, adjusted for animation weapon and shield overrides. On a miss it merges and
 * lights the kit and item models, then applies animations; buildModel adds decoration, a timed
 * overlay and a tint. Equipment values below 256 are ignored, 256 to 511 are kit ids offset by
 * 256, and 512 and above are item ids offset by 512.
 */
package app.scene;

import app.Client;
import client.cache.anim.DefinitionCache;
import client.game.item.ItemDef;
import client.cache.npc.ModelDefinition;
import app.io.PacketBuffer;
import app.scene.model.ModelData;
import app.scene.model.ModelDataCache;
import app.scene.model.RenderModel;
import app.scene.node.PendingNode;
import app.store.Store;
import app.store.collection.cache.NodeCache;
import app.store.index.ConfigType;
import app.util.StringCodec;


import net.runelite.api.PlayerComposition;
import net.runelite.api.kit.KitType;

/**
 * Player-specific {@link Actor} that owns the equipment/appearance state and
 * builds the composite {@link RenderModel} out of cached pieces
 */
public final class PlayerAppearance extends Actor {

    /** Display name decoded from the appearance block */
    public String displayName;

    /** Prefix text decoded after the name */
    public String prefix = "";

    public boolean showName = false;

    /** Worn equipment / kit ids, indexed by equipment slot */
    public int[] equipmentIds = new int[12];

    /** Body part colors indexed by body slot */
    public int[] colors = new int[5];

    public int headIconId;

    /** Male (0) / female (1) body */
    private int gender;

    public int bodyStyle;
    public int skinStyle;
    public int hairStyle;
    public int beardStyle;
    public int ageStyle;

    /** Render type taken from a worn item (0 = none) */
    public int renderOverride;

    /** When true the movement animation, model decoration and overlay are skipped */
    public boolean hidden;

    /** When transformed into an NPC, the template rendered in place of the player model (null = normal player appearance) */
    public ModelDefinition transformedNpc;

    public int idleAnim;

    /** Whether an appearance block has been decoded yet */
    public boolean loaded;

    public int bodyType;

    private boolean dirty = false;

    /** Cache key derived from equipment, colors and gender */
    private long appearanceHash;
    /**
     * Key of the last composite this player stored in modelCache, or -1 before any build;
     * getAnimatedModel falls back to it while parts are still loading.
     */
    private long lastCacheKey = -1L;
    /** Shared cache of composited appearance models keyed by hash */
    public static NodeCache modelCache = new NodeCache(260);

    /** Model merged into this player's model between overlayStart and overlayEnd */
    public RenderModel overlayModel;
    /**
     * The overlay is merged only while Client.cycle lies in [overlayStart, overlayEnd); once the
     * cycle reaches overlayEnd the overlay is dropped.
     */
    public int overlayStart;
    public int overlayEnd;
    /**
     * overlayX and overlayZ are shifted left by 12 to match fineX and fineZ; overlayY minus
     * overlayOffset gives the vertical shift.
     */
    public int overlayX;
    public int overlayY;
    public int overlayZ;
    public int overlayOffset;

    /** Kit ids per body slot, male rows first, then female rows */
    private static int[][] kitIndexTable = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 129, 130, 131, 132, 133, 134, 144, 145, 146, 147, 148, 149, 150, 151, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243, 244, 245, 246, 247}, {10, 11, 12, 13, 14, 15, 16, 17, 111, 112, 113, 114, 115, 116, 117, 153}, {18, 19, 20, 21, 22, 23, 24, 25, 105, 106, 107, 108, 109, 110}, {26, 27, 28, 29, 30, 31, 32, 84, 85, 86, 87, 88}, {33, 34, 35}, {36, 37, 38, 39, 40, 41, 100, 101, 102, 103, 104}, {42, 43, 44, 82}, {45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 141, 142, 143, 152, 154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200}, {292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306}, {56, 57, 58, 59, 60, 89, 90, 91, 92, 93, 94}, {61, 62, 63, 64, 65, 66, 95, 96, 97, 98, 99}, {67, 68, 69}, {70, 71, 72, 73, 74, 75, 76, 77, 78, 135, 136, 137, 138, 139, 140}, {79, 80, 81, 83}};

    /** Per-item overrides; never assigned in this class */
    private EquipmentOverride[] equipmentOverrides;

    /**
     * Composites the player's render model from appearance data and playing animations
     */
    @Override
    public final RenderModel getModel() {

        // Without smoothing, or when movementSequence is 244, frame counters go to buildModel
        // unpacked.
        if (!Client.isAnimationSmoothing() || movementSequence == 244) return buildModel();

        // Pack the next frames into the high bits for this one build, then restore them
        final int savedAnimationFrame = animationFrame;
        final int savedMovementFrame = movementFrame;
        int savedGraphicFrame = getGraphicFrame();
        // The finally block puts the plain counters back even if buildModel throws, so no other
        // reader sees packed values.
        try {
            // Each frame counter is packed as sign bit, cycles spent in the frame shifted up 16, then the
            // current frame in the low 16 bits. For example frame 5 at cycle 6 gives 0x80060005. The set
            // sign bit marks the value as packed for this one build.
            animationFrame = 0x80000000 | (animationFrameCycle << 16 | savedAnimationFrame);
            movementFrame = 0x80000000 | (movementFrameCycle << 16 | savedMovementFrame);
            this.setGraphicFrame(0x80000000 | (getGraphicFrameCycle() << 16 | savedGraphicFrame));
            // Nodes whose frame is -1 are skipped, so that value is neither packed nor masked.
            for (PendingNode node : pendingNodes) {
                if (node.frame != -1) {
                    node.frame = 0x80000000 | (node.frameCycle << 16 | node.frame);
                }
            }
            return buildModel();
        } finally {
            animationFrame = savedAnimationFrame;
            movementFrame = savedMovementFrame;
            this.setGraphicFrame(savedGraphicFrame);
            for (PendingNode node : pendingNodes) {
                if (node.frame != -1) {
                    // Masking keeps the low 16 bits, which hold the frame that was packed above;
                    // nodes are restored this way, not from a saved copy.
                    node.frame &= 0xFFFF;
                }
            }
        }

    }

    /** Builds the model this frame from current sequence/frame/move state */
    private RenderModel buildModel() {
        // Nothing can be built until readAppearance has run.
        if (!loaded) {
            return null;
        }
        // The action animation takes part only once its delay has counted down to 0.
        DefinitionCache actionAnim = animation != -1 && animationDelay == 0 ? DefinitionCache.lookup(animation) : null;
        // Movement is dropped when hidden. The stand animation is also dropped while an action
        // animation plays, so an action is never layered over standing; walk or run still layers
        // with it.
        DefinitionCache movementAnim = movementSequence != -1 && !hidden && (movementSequence != standAnim || actionAnim == null) ? DefinitionCache.lookup(movementSequence) : null;
        RenderModel model;
        if ((model = getAnimatedModel(actionAnim, animationFrame, movementAnim, movementFrame)) == null) {
            return null;
        } else {
            // Bounds are taken before decoration, so modelHeight and the tint's bodyHeight
            // describe the animated body alone.
            model.calculateBounds();
            modelHeight = model.lastModelHeight;
            int bodyHeight = model.baseHeight;
            if (!hidden) {
                model = decorateModel(model);
            }

            if (!hidden && overlayModel != null) {
                // Clearing here also stops the merge below in the same call, because the cycle is
                // no longer below overlayEnd.
                if (Client.cycle >= overlayEnd) {
                    overlayModel = null;
                }

                if (Client.cycle >= overlayStart && Client.cycle < overlayEnd) {
                    RenderModel overlay = overlayModel;
                    // Moves the overlay from its world position into this player's model space,
                    // e.g. overlayX 3 gives 12288 minus fineX.
                    overlay.translate((overlayX << 12) - fineX, overlayY - overlayOffset, (overlayZ << 12) - this.fineZ);
                    // turn the overlay into this player's facing before merging
                    if (orientation == 512) {
                        // Orientation 512 takes three quarter turns, 1024 two and 1536 one; any
                        // other orientation is left unturned.
                        overlay.rotateQuarter();
                        overlay.rotateQuarter();
                        overlay.rotateQuarter();
                    } else if (orientation == 1024) {
                        overlay.rotateQuarter();
                        overlay.rotateQuarter();
                    } else if (orientation == 1536) {
                        overlay.rotateQuarter();
                    }

                    // The merged model is a new object, so the overlay can be put back afterwards.
                    RenderModel[] parts = new RenderModel[]{model, overlay};
                    model = new RenderModel(parts, 2);
                    // undo the rotation and translation on the shared overlay
                    if (orientation == 512) {
                        // Each orientation ends with four quarter turns in all (3+1, 2+2, 1+3),
                        // which returns the overlay to its stored facing.
                        overlay.rotateQuarter();
                    } else if (orientation == 1024) {
                        overlay.rotateQuarter();
                        overlay.rotateQuarter();
                    } else if (orientation == 1536) {
                        overlay.rotateQuarter();
                        overlay.rotateQuarter();
                        overlay.rotateQuarter();
                    }

                    // Exact negation of the first translate, restoring the stored position.
                    overlay.translate(this.fineX - (overlayX << 12), overlayOffset - overlayY, this.fineZ - (overlayZ << 12));
                }
            }

            model.actorModel = true;
            // The tint applies only with a nonzero amount and while the cycle is inside
            // [tintStart, tintEnd); otherwise overrideAmount is set to 0, which turns tint off for
            // this model.
            if (tintAmount != 0 && Client.cycle >= tintStart && Client.cycle < tintEnd) {
                model.overrideHue = tintHue;
                model.overrideSaturation = tintSaturation;
                model.overrideLuminance = tintLuminance;
                model.overrideAmount = tintAmount;
                // Uses the height measured before decoration.
                model.tintBaseHeight = (short) bodyHeight;
            } else {
                model.overrideAmount = 0;
            }
            return model;
        }
    }

    /** Translates an equipment slot value into the kit id for the given gender */
    private static int kitIndex(int gender, int slot, int value) {
        // Slots 4, 6, 7, 8, 9, 10 and 11 map to table rows 2, 3, 5, 0, 4, 6 and 1, and female
        // (gender 1) adds 7 to reach the female rows. Any other slot returns value unchanged. For
        // example slot 8, female, value 2 selects row 7, giving kitIndexTable[7][2] = 47. value
        // must be below that row's length.
        int slotIndex;
        if (slot == 4) {
            slotIndex = 2;
        } else if (slot == 6) {
            slotIndex = 3;
        } else if (slot == 7) {
            slotIndex = 5;
        } else if (slot == 8) {
            slotIndex = 0;
        } else if (slot == 9) {
            slotIndex = 4;
        } else if (slot == 10) {
            slotIndex = 6;
        } else {
            if (slot != 11) {
                return value;
            }

            slotIndex = 1;
        }

        if (gender == 1) {
            slotIndex += 7;
        }

        return kitIndexTable[slotIndex][value];
    }

    /**
     * Decodes the appearance information from the given {@link PacketBuffer}.
     *
     * @param packet the packet buffer to decode
     */
    public final void readAppearance(PacketBuffer packet) {
        // read from the start of the block
        packet.position = 0;

        // 1 if female, 0 if male
        gender = packet.readUnsignedByte();

        // Second byte; read and stored here but not used for building in this class.
        bodyType = packet.readUnsignedByte();

        idleAnim = packet.readUnsignedByte();
        packet.readUnsignedByte(); // skipped
        // Reset before the slots are read, so a transform or render type from an earlier block
        // does not carry over.
        transformedNpc = null;
        renderOverride = 0;

        // the 12 equipment slots
        for (int i = 0; i < 12; i++) {
            // decode the equipment id
            int byte1 = packet.readUnsignedByte();
            // A zero byte is an empty slot and takes one byte. A nonzero byte is the high half of
            // a two-byte value, e.g. 0x02 0x05 gives 517, item 5.
            if (byte1 == 0) {
                equipmentIds[i] = 0;
            } else {
                equipmentIds[i] = ((byte1 << 8) + packet.readUnsignedByte());

                int id;
                // 65535 in the head slot marks an NPC transform; the loop then ends, so slots 1 to
                // 11 are not read from this block.
                if (i == 0 && equipmentIds[0] == 65535) {
                    // The equipment slot that is supposed to be 'head' is used as an NPC
                    // id instead, so decode that then break out of the loop
                    if ((id = packet.readUnsignedShort()) == 474) {
                        int npcId = packet.readUnsignedShort();
                        ModelDefinition.cache.clear();
                        transformedNpc = new ModelDefinition();
                        ModelDefinition template = ModelDefinition.forId(npcId);
                        transformedNpc.id = -npcId;
                        transformedNpc.modelIds = template.modelIds;
                        transformedNpc.recolorFrom = template.recolorFrom;
                        transformedNpc.recolorTo = template.recolorTo;
                        transformedNpc.headModelIds = template.headModelIds;
                        transformedNpc.size = packet.readUnsignedByte();
                    } else {
                        transformedNpc = ModelDefinition.forId(id);
                    }

                    break;
                }
                // The item count bounds the lookup; when several worn items carry a nonzero
                // renderType, the last slot read wins.
                if (equipmentIds[i] >= 512 && equipmentIds[i] - 512 < Store.getCount(ConfigType.ITEM)) {
                    int renderType = ItemDef.lookup(equipmentIds[i] - 512).renderType;
                    if (renderType != 0) {
                        renderOverride = renderType;
                    }
                }
            }
        }

        // the remaining 5 bytes are the body colors
        for (int i = 0; i < 5; i++) {
            int color = packet.readUnsignedByte();
            // An index outside the body slot's recolor table falls back to 0, so the builders can
            // index it later.
            if (color < 0 || color >= Client.recolorTargets[i].length) {
                color = 0;
            }

            colors[i] = color;
        }

        // decode animation sequences
        standAnim = packet.readUnsignedShort();
        if (standAnim == 65535) {
            standAnim = -1;
        }
        turnAnim = packet.readUnsignedShort();
        if (turnAnim == 65535) {
            turnAnim = -1;
        }
        // The block carries no separate idle turn value, so it copies turnAnim.
        idleTurnAnim = turnAnim;
        walkAnim = packet.readUnsignedShort();
        if (walkAnim == 65535) {
            walkAnim = -1;
        }
        walkBackAnim = packet.readUnsignedShort();
        if (walkBackAnim == 65535) {
            walkBackAnim = -1;
        }
        walkLeftAnim = packet.readUnsignedShort();
        if (walkLeftAnim == 65535) {
            walkLeftAnim = -1;
        }
        walkRightAnim = packet.readUnsignedShort();
        if (walkRightAnim == 65535) {
            walkRightAnim = -1;
        }

        this.runAnim = packet.readUnsignedShort();
        if (this.runAnim == 65535) {
            this.runAnim = -1;
        }

        // decode the display name
        displayName = StringCodec.formatName(StringCodec.normalize(packet.readString()));

        headIconId = packet.readUnsignedByte();
        ageStyle = packet.readUnsignedByte();
        prefix = StringCodec.decode(packet.readString());

        // Set only after every field is filled, so the builders never work from a half-decoded
        // block.
        loaded = true;
        // The key must change with the appearance, or modelCache would return the old composite.
        updateHash();
    }

    /** Recomputes {@link #appearanceHash} from the current model inputs */
    final void updateHash() {
        // Kept so the composite stored under the previous key can be evicted.
        long oldKey = appearanceHash;
        // slots 5 and 9 are swapped while hashing
        int tmp5 = equipmentIds[5];
        int tmp9 = equipmentIds[9];
        equipmentIds[5] = tmp9;
        equipmentIds[9] = tmp5;
        // Each slot shifts the key left 4 bits and adds its value minus 256, so kit and item
        // values overlap in the bits. For example, with only slot 11 at 300, all colors 0 and
        // gender 0, the loop gives 44; five 3-bit shifts give 1441792; the final shift gives
        // 2883584.
        appearanceHash = 0L;
        for (int i = 0; i < 12; ++i) {
            appearanceHash <<= 4;
            if (equipmentIds[i] >= 256) {
                appearanceHash += equipmentIds[i] - 256;
            }
        }
        // Slots 0 and 1 add their values again, shifted down by 4 and 8, so their high bits count
        // twice.
        if (equipmentIds[0] >= 256) {
            appearanceHash += equipmentIds[0] - 256 >> 4;
        }
        if (equipmentIds[1] >= 256) {
            appearanceHash += equipmentIds[1] - 256 >> 8;
        }
        for (int i = 0; i < 5; ++i) {
            appearanceHash <<= 3;
            appearanceHash += colors[i];
        }
        appearanceHash <<= 1;
        // mix in the gender
        appearanceHash += -1359876681L * (gender * 1135706119);
        // Undoes the swap, so equipmentIds is left as it was.
        equipmentIds[5] = tmp5;
        equipmentIds[9] = tmp9;
        // An oldKey of 0, the field's starting value, counts as no entry, so nothing is removed on
        // the first decode.
        if (oldKey != 0 && appearanceHash != oldKey) {
            modelCache.remove(oldKey);
        }
    }

    /**
     * Delegates to the transformed NPC when one is set. Otherwise it finds or builds the composite
     * and applies the given animations, returning null only when parts are still loading and no
     * earlier composite is cached.
     */
    public final RenderModel getAnimatedModel(DefinitionCache actorAnimation, int actorFrame, DefinitionCache movementAnimation, int movementAnimationFrame) {
        if (transformedNpc != null) {
            return transformedNpc.getModel(actorAnimation, actorFrame, movementAnimation, movementAnimationFrame);
        } else {
            long version = appearanceHash;
            int[] equipment = equipmentIds;
            // Overrides are applied to a copy, so equipmentIds keeps the worn items. The key is
            // moved by the difference into bits 40 and 48, e.g. shield 600 over slot value 520
            // adds 80<<40, so each override gets its own entry.
            if (actorAnimation != null && (actorAnimation.shieldOverride >= 0 || actorAnimation.weaponOverride >= 0)) {
                equipment = new int[12];
                for (int i = 0; i < 12; ++i) {
                    equipment[i] = equipmentIds[i];
                }
                if (actorAnimation.shieldOverride >= 0) {
                    version += (long) (actorAnimation.shieldOverride - equipmentIds[5]) << 40;
                    equipment[5] = actorAnimation.shieldOverride;
                }
                if (actorAnimation.weaponOverride >= 0) {
                    version += (long) (actorAnimation.weaponOverride - equipmentIds[3]) << 48;
                    equipment[3] = actorAnimation.weaponOverride;
                }
            }

            // A cache hit skips all the readiness checks below.
            RenderModel model = (RenderModel) modelCache.get(version);
            if (model == null) {
                boolean loading = false;
                // Any kit or item body model that is not ready marks the build as loading.
                for (int i = 0; i < 12; ++i) {
                    int id;
                    if ((id = equipment[i]) >= 256 && id < 512 && !ModelDataCache.lookup(kitIndex(gender, i, id - 256)).isReady()) {
                        loading = true;
                    }
                    if (id >= 512 && !ItemDef.lookup(id - 512).isBodyModelReady(gender)) {
                        loading = true;
                    }
                }
                if (loading) {
                    // fall back to the last built model while parts are still loading
                    if (lastCacheKey != -1L) {
                        model = (RenderModel) modelCache.get(lastCacheKey);
                    }
                    if (model == null) {
                        return null;
                    }
                }
            }
            // Still null here only on a cache miss where every part was ready.
            if (model == null) {
                ModelData[] kits = new ModelData[12];
                int count = 0;
                for (int i = 0; i < 12; ++i) {
                    int id;
                    ModelData kitModel;
                    // Kits whose model is null are skipped without a gap, so kits holds count
                    // entries from index 0.
                    if ((id = equipment[i]) >= 256 && id < 512 && (kitModel = ModelDataCache.lookup(kitIndex(gender, i, id - 256)).getModel()) != null) {
                        kits[count++] = kitModel;
                    }
                    if (id >= 512) {
                        ItemDef item;
                        ModelData itemModel;
                        if ((itemModel = (item = ItemDef.lookup(id - 512)).getBodyModel(gender)) != null) {
                            if (equipmentOverrides != null) {
                                EquipmentOverride override = equipmentOverrides[id];
                                if (override != null) {
                                    // no override handling exists; an override here fails
                                    throw null;
                                }
                            }
                            kits[count++] = itemModel;
                        }
                    }
                }

                // Only the first count entries are merged.
                ModelData composite = new ModelData(kits, count);
                // Each body slot's color index picks a target from both the primary and the
                // secondary tables; an index past either table skips that recolor.
                for (int i = 0; i < 5; ++i) {
                    if (colors[i] < Client.recolorTargets[i].length) {
                        composite.recolor(Client.recolorSources[i], Client.recolorTargets[i][colors[i]]);
                    }
                    if (colors[i] < Client.secondaryRecolorTargets[i].length) {
                        composite.recolor(Client.secondaryRecolorSources[i], Client.secondaryRecolorTargets[i][colors[i]]);
                    }
                }

                model = composite.light(64, 850, -30, -50, -30);
                // Stored under version, which includes any override, and remembered as the
                // fallback.
                modelCache.put(model, version);
                lastCacheKey = version;
            }
            RenderModel processed;
            // No animation returns model.share(true); both animations are layered; otherwise the
            // single animation present is applied.
            if (actorAnimation == null && movementAnimation == null) {
                processed = model.share(true);
            } else if (actorAnimation != null && movementAnimation != null) {
                processed = actorAnimation.applyLayered(model, actorFrame, movementAnimation, movementAnimationFrame);
            } else if (actorAnimation != null) {
                processed = actorAnimation.apply(model, actorFrame);
            } else {
                processed = movementAnimation.apply(model, movementAnimationFrame);
            }
            return processed;
        }
    }

    /**
     * Builds the head-only model from the same equipment and colors. It returns null when not
     * loaded or while any head part is missing, and it is not cached, so every call builds a new
     * model.
     */
    public final ModelData getHeadModel() {
        if (!this.loaded) {
            return null;
        } else if (transformedNpc != null) {
            return transformedNpc.getHeadModel();
        } else {
            boolean loading = false;
            for (int i = 0; i < 12; i++) {
                int id;
                int firstModelId;
                if ((id = this.equipmentIds[i]) >= 256 && id < 512) {
                    if (!ModelDataCache.lookup(kitIndex(this.gender, i, id - 256)).isHeadReady()) {
                        loading = true;
                    }
                }
                if (id >= 512) {
                    ItemDef def = ItemDef.lookup(id - 512);
                    int gender = this.gender;
                    firstModelId = def.maleHeadModel;
                    int secondModelId = def.maleHeadModel2;
                    if (gender == 1) {
                        firstModelId = def.femaleHeadModel;
                        secondModelId = def.femaleHeadModel2;
                    }

                    // an item without a head model counts as ready
                    if (firstModelId != -1) {
                        // Checks whether each head model file is already in the model archive;
                        // nothing here starts a load.
                        if (!Store.modelArchive.isFileLoaded(firstModelId, 0)) {
                            loading = true;
                        }
                        if (secondModelId != -1 && !Store.modelArchive.isFileLoaded(secondModelId, 0)) {
                            loading = true;
                        }
                    }
                }
            }
            if (loading) {

                return null;
            } else {
                ModelData[] array = new ModelData[12];
                int count = 0;

                for (int i = 0; i < 12; ++i) {
                    int id;
                    if ((id = this.equipmentIds[i]) >= 256 && id < 512) {
                        ModelData kitModel = ModelDataCache.lookup(kitIndex(this.gender, i, id - 256)).getHeadModel();
                        array[count++] = kitModel;
                    }

                    if (id >= 512) {
                        ItemDef def = ItemDef.lookup(id - 512);

                        ModelData headModel;
                        int gender = this.gender;
                        int firstModelId = def.maleHeadModel;
                        int secondModelId = def.maleHeadModel2;
                        if (gender == 1) {
                            firstModelId = def.femaleHeadModel;
                            secondModelId = def.femaleHeadModel2;
                        }
                        // An item with no head model adds nothing to the array.
                        if (firstModelId == -1) {
                            headModel = null;
                        } else {
                            headModel = ModelData.load(firstModelId, 0);
                            if (secondModelId != -1) {
                                ModelData secondModel = ModelData.load(secondModelId, 0);
                                // Merges the second head part with the first.
                                ModelData[] array1 = new ModelData[]{headModel, secondModel};
                                headModel = new ModelData(array1, 2);
                            }
                            // The item's own recolor and retexture pairs are applied before the
                            // body colors below.
                            if (def.recolorFrom != null) {
                                for (int k = 0; k < def.recolorFrom.length; ++k) {
                                    headModel.recolor(def.recolorFrom[k], def.recolorTo[k]);
                                }
                            }
                            if (def.retextureFrom != null) {
                                for (int k = 0; k < def.retextureFrom.length; ++k) {
                                    headModel.retexture(def.retextureFrom[k], def.retextureTo[k]);
                                }
                            }
                        }

                        if (headModel != null) {
                            array[count++] = headModel;
                        }
                    }
                }

                ModelData model = new ModelData(array, count);
                // Same body recolors as getAnimatedModel, so head and body match.
                for (int i = 0; i < 5; ++i) {
                    if (this.colors[i] < Client.recolorTargets[i].length) {
                        model.recolor(Client.recolorSources[i], Client.recolorTargets[i][this.colors[i]]);
                    }

                    if (this.colors[i] < Client.secondaryRecolorTargets[i].length) {
                        model.recolor(Client.secondaryRecolorSources[i], Client.secondaryRecolorTargets[i][this.colors[i]]);
                    }
                }

                return model;
            }
        }
    }

    /** Whether the given slot holds the local player */
    public static boolean isLocalPlayer(int slot) {
        // Needs a non-negative slot and gameState 10; it compares that slot's player id with
        // localPlayerId.
        return slot >= 0 && Client.instance.gameState == 10 && (Client.instance.playerIds[slot] == Client.instance.localPlayerId);
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final String getName() {
        return displayName;
    }

    public final PlayerComposition getPlayerComposition() {
        // Each call returns a new wrapper over this player. getColors and getEquipmentIds hand out
        // the live arrays, so writes through them change this player until setHash recomputes the
        // key. getEquipmentId and getKitId both return the raw slot value, with the 256 or 512
        // offset kept.
        return new PlayerComposition() {

            @Override
            public final boolean isFemale() {
                // gender 1 is female; any other value reports male.
                if (gender == 1) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public final int[] getColors() {
                return colors;
            }

            @Override
            public final int[] getEquipmentIds() {
                return equipmentIds;
            }

            @Override
            public final void setTransformedNpcId(int npcId) {

            }

            @Override
            public final int getEquipmentId(KitType type) {
                return equipmentIds[type.getIndex()];
            }

            @Override
            public final int getKitId(KitType type) {
                return equipmentIds[type.getIndex()];
            }

            @Override
            public final void setHash() {
                updateHash();
            }
        };
    }
}
