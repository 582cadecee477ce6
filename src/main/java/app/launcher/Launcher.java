package app.launcher;

import java.io.FileNotFoundException;

/**
 * Starts the client: the settings, then the frame and the game loop, which runs the updaters first.
 * An argument naming a developer tool ({@code recolor}, {@code wiki}, {@code dump-sprites}) opens that tool too.
 */
public final class Launcher {

	public static void launch(String[] args) throws FileNotFoundException {
		// Settings before the frame, so the option pages are built with the saved values; refreshAll() below
		// runs again once the frame exists, to show them in the checkboxes.
		realm.SettingsFiles.load();
		// Developer tools
		for (String arg : args) {
			switch (arg) {
				case "recolor" -> javax.swing.SwingUtilities.invokeLater(() -> app.recolor.RecolorTool.openWindow(null));
				case "wiki" -> javax.swing.SwingUtilities.invokeLater(() -> app.tools.sprite.WikiPictureTool.showToolWindow(null));
				case "dump-sprites" -> {
					// Downloads the cache without opening the client, dumps, and ends.
					app.Client.initJs5();
					while (app.cache.Cache.store.getCompletion() < 100) {
						app.Client.js5.pump();
						java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
					}
					app.sprite.SpriteDumper.dumpSprites();
					System.exit(0);
				}
			}
		}
		// The frame and the game loop, which runs the updaters (they draw on its progress bar) before the
		// cache download
		app.Client.start();
		app.ui.settings.SettingsPanel.ClientToggle.refreshAll();
		if (app.Config.pictureInPicture) {
			net.runelite.client.plugins.pip.PictureInPicturePlugin.start();
		}
	}

	private Launcher() {
	}
}
