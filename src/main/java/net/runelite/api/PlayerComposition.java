package net.runelite.api;

import net.runelite.api.kit.KitType;

/**
 * A player's appearance: gender, body colours and what is worn in each slot.
 */
public interface PlayerComposition
{
	boolean isFemale();

	int[] getColors();

	int[] getEquipmentIds();

	void setTransformedNpcId(int npcId);

	int getEquipmentId(KitType type);

	int getKitId(KitType type);

	/** Recomputes the appearance hash after the arrays were changed. */
	void setHash();
}
