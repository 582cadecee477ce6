package app.util;

/**
 * The skills, indexed by skill id.
 */
public final class Skills {

	private Skills() {
	}

	/** Skill names by skill id. */
	public static final String[] names = { "Attack", "Defence", "Strength", "Hitpoints", "Ranged", "Prayer", "Magic",
			"Cooking", "Woodcutting", "Fletching", "Fishing", "Firemaking", "Crafting", "Smithing", "Mining", "Herblore",
			"Agility", "Thieving", "Slayer", "Farming", "Runecrafting", "Hunter", "Construction" };
}
