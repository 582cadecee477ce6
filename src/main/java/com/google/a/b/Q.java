package com.google.a.b;

import app.Client;

/**
 * The press hook of the mouse handler: every left or right press marks, in client space, where a
 * drag of a widget (such as a bank tab) starts.
 */
public final class Q {

	private Q() {
	}

	public static void a(int x, int y) {
		Client client = Client.BadgeRegistry;
		client.dragStartX = x;
		client.dragStartY = y;
	}
}
