package net.runelite.client.plugins.agility;

/**
 * STAND-IN for the agility plugin, whose obstacle overlay is not in this tree: keeps the markers
 * flag; reloadObjects, which would have the overlay rescan the scene, does nothing.
 */
public final class AgilityPlugin {

	public static boolean enableAgilityMarkers;

	public static void reloadObjects() {
	}

	private AgilityPlugin() {
	}
}
