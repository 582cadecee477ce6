/*
 * Exposes a health bar's front and back sprites, front sprite id, and padding.
 */
package net.runelite.api;

import app.sprite.Sprite;

public interface HealthBar
{
	public Sprite getHealthBarFrontSprite();
	public Sprite getHealthBarBackSprite();
	public int getHealthBarFrontSpriteId();
	void setPadding(int padding);
}
