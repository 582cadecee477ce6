package app.launcher;

import java.io.FileNotFoundException;

/**
 * Starts the client: data folders and settings, the updaters, then the frame and the game loop.
 * An argument naming a developer tool opens that tool instead.
 */
public final class Launcher {

	public static void launch(String[] args) throws FileNotFoundException {
		// ---- data folders, settings load (issues 5, 7) ----
		// Before the frame, so the option pages are built with the saved values; the frame section
		// runs ClientToggle.refreshAll() again once the frame exists, to show them in the checkboxes.
		realm.SettingsFiles.load();
		// ---- end data folders, settings ----
		// ---- developer tool openers (issue 9) ----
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
		// ---- end tool openers ----
		// ---- updaters (issue 7) ----
		// They need the client for their progress bar: the game loop's start runs Client.runUpdaters()
		// before the cache download.
		// ---- end updaters ----
		// ---- frame, client, game loop (issue 4) ----
		app.Client.start();
		app.ui.settings.SettingsPanel.ClientToggle.refreshAll();
		if (app.Config.pictureInPicture) {
			net.runelite.client.plugins.pip.PictureInPicturePlugin.start();
		}
		// ---- end frame ----
	}

	private Launcher() {
	}
}
