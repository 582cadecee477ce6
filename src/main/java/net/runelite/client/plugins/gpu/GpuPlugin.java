package net.runelite.client.plugins.gpu;

/**
 * STAND-IN for the GPU renderer: holds its on/off state and options; the client keeps drawing
 * with its own software renderer.
 */
public final class GpuPlugin {

	public static boolean isGpuEnabled;
	/** How many tiles from the player the renderer draws (GPU options page). */
	public static int drawDistance = 25;

	private GpuPlugin() {
	}
}
