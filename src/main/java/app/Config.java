package app;

/**
 * The client's settings: every flag and value the settings panel, the option pages and the game read.
 * The saved ones are written and read back by {@link realm.SettingsFiles}.
 */
public final class Config {

	// ---- where the servers are: defaults are the code's own, -D system properties point them elsewhere ----
	public static String gameHost = System.getProperty("game.host", "game-host.example");
	public static int gamePort = Integer.getInteger("game.port", 43594);
	public static int js5Port = Integer.getInteger("js5.port", 43595);
	// ---- end servers ----

	// ---- start, screen, fonts (issue 4) ----
	// ---- end issue 4 ----

	// ---- settings panel (issue 5) ----
	// ---- end issue 5 ----

	// ---- option pages (issue 5, pages) ----
	// ---- end option pages ----

	// ---- JS5 cache download (issue 6) ----
	// ---- end issue 6 ----

	// ---- updaters, news, hiscores (issue 7) ----
	// ---- end issue 7 ----

	// ---- keyboard, mouse, menus (issue 8) ----
	// ---- end issue 8 ----

	// ---- developer tools (issue 9) ----
	// ---- end issue 9 ----

	// ---- players, NPCs, scene (issue 10) ----
	// ---- end issue 10 ----

	private Config() {
	}
}
