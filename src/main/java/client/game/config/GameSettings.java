package client.game.config;

/**
 * The client's config values, by id. The bank uses 1000 + tab (1 = tab hidden) and 1010.
 */
public final class GameSettings {

	public static final int[] values = new int[2000];

	private GameSettings() {
	}
}
