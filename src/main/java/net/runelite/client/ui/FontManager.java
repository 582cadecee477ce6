/*
 * Three Arial fonts are built once: 12-point plain, 11-point small and 12-point bold. Each getter
 * returns that same shared instance on every call.
 */
package net.runelite.client.ui;

import java.awt.Font;

/**
 * The side panels' fonts: plain, small and bold.
 */
public final class FontManager {

	private static final Font PLAIN = new Font("Arial", Font.PLAIN, 12);
	private static final Font SMALL = new Font("Arial", Font.PLAIN, 11);
	private static final Font BOLD = new Font("Arial", Font.BOLD, 12);

	public static Font getRunescapeFont() {
		return PLAIN;
	}

	public static Font getRunescapeSmallFont() {
		return SMALL;
	}

	public static Font getRunescapeBoldFont() {
		return BOLD;
	}

	private FontManager() {
	}
}
