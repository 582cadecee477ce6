package net.runelite.client.plugins.gpu;

/**
 * STAND-IN for the GPU renderer: holds its on/off state; the client keeps drawing
 * with its own software renderer.
 */
public final class GpuPlugin {

	public static boolean isGpuEnabled;

	private GpuPlugin() {
	}
}
