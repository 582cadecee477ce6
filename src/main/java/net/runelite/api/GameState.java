package net.runelite.api;

/**
 * What the client is doing: logged in and playing, or loading the scene around the player.
 */
public enum GameState {
	LOADING,
	LOGGED_IN
}
