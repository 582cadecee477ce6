package app.game.ui;

import app.Config;

/**
 * The prayer tab's protection prayers. Under the Nightmare's curse (Config.nightmareCurse) each
 * button activates another protection: melee protects from missiles, missiles from magic, magic
 * from melee.
 */
public final class Prayers {

	public static final int PROTECT_MAGIC = 0, PROTECT_MISSILES = 1, PROTECT_MELEE = 2;
	private static final int[] PLAIN = { PROTECT_MAGIC, PROTECT_MISSILES, PROTECT_MELEE };
	private static final int[] CURSED = { PROTECT_MELEE, PROTECT_MAGIC, PROTECT_MISSILES };
	/** For each protection button, the protection it activates. */
	public static int[] activates = PLAIN;

	/** Rebuilds the button mapping from Config.nightmareCurse. */
	public static void refresh() {
		activates = Config.nightmareCurse ? CURSED : PLAIN;
	}

	private Prayers() {
	}
}
