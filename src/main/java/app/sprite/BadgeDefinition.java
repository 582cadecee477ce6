package app.sprite;

import app.Client;

/**
 * An animated rank badge: its frames are shown in turn, one every five client cycles. Its size is
 * the first frame's.
 */
public final class BadgeDefinition extends Sprite {

	private final Sprite[] frames;

	public BadgeDefinition(Sprite... frames) {
		super(frames[0].width, frames[0].height, frames[0].pixels);
		maxWidth = frames[0].maxWidth;
		maxHeight = frames[0].maxHeight;
		this.frames = frames;
	}

	@Override
	public void drawSprite(int x, int y) {
		frames[Client.cycle / 5 % frames.length].drawSprite(x, y);
	}
}
