package net.runelite.api.coords;

/**
 * A position in the scene in fine units (128 per tile).
 */
public final class LocalPoint
{
	public final int x, y;

	public LocalPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
