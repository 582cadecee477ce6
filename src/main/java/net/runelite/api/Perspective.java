package net.runelite.api;

import app.Client;
import net.runelite.api.coords.LocalPoint;

import java.awt.Polygon;

/**
 * Scene-to-screen helpers.
 */
public final class Perspective
{

	private Perspective()
	{
	}

	/**
	 * The outline on screen of the square of {@code size} by {@code size} tiles centred on the
	 * point, or null when a corner is behind the camera.
	 */
	public static Polygon getCanvasTileAreaPoly(Client client, LocalPoint point, int size)
	{
		int half = size * 64;
		int[][] corners = {{-half, -half}, {half, -half}, {half, half}, {-half, half}};
		Polygon polygon = new Polygon();
		for (int[] corner : corners) {
			client.calculateScreenPosition(point.x + corner[0], point.y + corner[1], 0);
			if (client.screenX < 0) {
				return null;
			}
			polygon.addPoint(Client.viewportX + client.screenX, Client.viewportY + client.screenY);
		}
		return polygon;
	}
}
