package net.runelite.api;

/**
 * What the client is doing: loading the scene around the player.
 */
public enum GameState
{
	LOADING
}
