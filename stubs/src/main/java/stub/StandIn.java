package stub;

/**
 * STAND-IN for the game's servers, which cannot be had: one small program that serves, on loopback only,
 * the JS5 cache service, the game connection and the web site (updates, news, hiscores), from data it
 * builds itself at start. Run with the README command; the client is pointed at it by -D settings.
 */
public final class StandIn {
	// parts (each in its own file): Js5Server + CacheBuilder (JS5, cache data), GameServer (game connection),
	// WebServer (updates, news, hiscores); data builders SpriteData, DefData.
}
