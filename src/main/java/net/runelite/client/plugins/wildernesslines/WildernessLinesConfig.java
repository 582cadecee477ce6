/*
 * Static fields hold one process-wide set of Wilderness line options. The only-in-Wilderness
 * filter is on by default, the three line kinds are off, and each kind has its own colour.
 * SettingsFiles reaches these fields by reflection under the fully qualified class name plus the
 * field name, so renaming a field or the class makes loading that key throw IllegalStateException.
 */
package net.runelite.client.plugins.wildernesslines;

import java.awt.Color;

/**
 * Which Wilderness lines are shown and in which colours. The options page edits these and
 * SettingsFiles saves them with the main settings.
 */
public final class WildernessLinesConfig
{
	/**
	 * True by default, unlike the three line toggles below, which start false.
	 */
	private static boolean onlyShowInWilderness = true;
	private static boolean showSpearLines;
	private static boolean show20Line;
	private static boolean show30Line;
	/**
	 * Colours are stored in settings.json as ARGB hex text by SettingsFiles' Color adapter.
	 */
	private static Color multiLinesColor = Color.RED;
	private static Color spearLinesColor = Color.ORANGE;
	private static Color twentyLineColor = Color.YELLOW;
	private static Color thirtyLineColor = Color.GREEN;

	public static boolean onlyShowInWilderness() { return onlyShowInWilderness; }
	public static void setOnlyShowInWilderness(boolean value) { onlyShowInWilderness = value; }
	public static boolean showSpearLines() { return showSpearLines; }
	public static void setShowSpearLines(boolean value) { showSpearLines = value; }
	public static boolean show20Line() { return show20Line; }
	public static void setShow20Line(boolean value) { show20Line = value; }
	public static boolean show30Line() { return show30Line; }
	public static void setShow30Line(boolean value) { show30Line = value; }
	public static Color multiLinesColor() { return multiLinesColor; }
	public static void setMultiLinesColor(Color value) { multiLinesColor = value; }
	public static Color spearLinesColor() { return spearLinesColor; }
	public static void setSpearLinesColor(Color value) { spearLinesColor = value; }
	public static Color twentyLineColor() { return twentyLineColor; }
	public static void setTwentyLineColor(Color value) { twentyLineColor = value; }
	public static Color thirtyLineColor() { return thirtyLineColor; }
	public static void setThirtyLineColor(Color value) { thirtyLineColor = value; }

	private WildernessLinesConfig()
	{
	}
}
