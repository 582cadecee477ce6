package app.client;

import app.sprite.Sprite;

/**
 * The title-screen sprites that {@link app.sprite.TitleMedia#loadTitleMedia()} loads, by media id:
 * 0 base (also alt), 10 alt, 1-9 in field order.
 */
public final class Clock {

	public static Sprite titleBase;
	public static Sprite titleAlt;
	public static Sprite titleFrame;
	public static Sprite titleLeft;
	public static Sprite titleRight;
	public static Sprite titleTop;
	public static Sprite titleBottom;
	public static Sprite titleMid;
	public static Sprite titleGlow;
	public static Sprite titleIcon;
	public static Sprite titleExtra;

	private Clock() {
	}
}
