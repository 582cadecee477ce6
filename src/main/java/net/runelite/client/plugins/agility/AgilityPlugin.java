package net.runelite.client.plugins.agility;

/**
 * STAND-IN for the agility plugin, whose obstacle overlay is not in this tree: keeps the markers
 * flag, and reloadObjects asks the overlay to rescan the loaded scene.
 */
public final class AgilityPlugin {

	public static boolean enableAgilityMarkers;
	/** Set by reloadObjects: the obstacle overlay, not in this tree, is to rescan the scene. */
	public static boolean rescanRequested;

	public static void reloadObjects() {
		rescanRequested = true;
	}

	private AgilityPlugin() {
	}
}
