package app.game.ui;

/**
 * The prayer tab. The settings row for the Nightmare's curse calls {@link #refresh()}; this client has
 * no prayer tab, so there is nothing to rebuild.
 */
public final class Prayers {

	/** Called when Config.nightmareCurse changes; does nothing. */
	public static void refresh() {
	}

	private Prayers() {
	}
}
