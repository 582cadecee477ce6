package net.runelite.client.plugins.hd;

/**
 * STAND-IN for the HD renderer: holds its on/off state; the client keeps drawing
 * with its own software renderer.
 */
public final class HdPlugin {

	public static boolean isGpuEnabled;

	private HdPlugin() {
	}
}
