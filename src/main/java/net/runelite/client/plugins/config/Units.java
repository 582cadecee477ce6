package net.runelite.client.plugins.config;

/**
 * Unit suffixes that option spinners show after their value.
 */
public final class Units
{
	public static final String PIXELS = "px";
	public static final String PERCENT = "%";

	private Units()
	{
	}
}
