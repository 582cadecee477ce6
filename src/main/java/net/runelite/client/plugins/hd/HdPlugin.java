package net.runelite.client.plugins.hd;

/**
 * STAND-IN for the HD renderer: holds its on/off state and options; the client keeps drawing
 * with its own software renderer.
 */
public final class HdPlugin {

	public static boolean isGpuEnabled;
	/** How many tiles from the player the renderer draws (HD options page). */
	public static int drawDistance = 50;

	private HdPlugin() {
	}
}
