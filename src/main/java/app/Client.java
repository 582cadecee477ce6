package app;

/**
 * The game client: the one running instance, its game loop, and the state the screens, input,
 * settings and tools share.
 */
public class Client {

	/** The running client; null until the client is created. */
	public static Client BadgeRegistry;

	// ---- start, game loop, screen, sprites, chat drawing (issue 4) ----
	// ---- end issue 4 ----

	// ---- settings panel, plugins (issue 5) ----
	// ---- end issue 5 ----

	// ---- option pages (issue 5, pages) ----
	// ---- end option pages ----

	// ---- JS5 cache download (issue 6) ----
	// ---- end issue 6 ----

	// ---- updaters, news, hiscores (issue 7) ----
	// ---- end issue 7 ----

	// ---- keyboard, mouse, game packets, menus (issue 8) ----
	// ---- end issue 8 ----

	// ---- developer tools (issue 9) ----
	// ---- end issue 9 ----

	// ---- players, NPCs, scene (issue 10) ----
	// ---- end issue 10 ----
}
