package app.launcher;

import app.Client;
import app.Config;
import app.cache.Cache;
import app.recolor.RecolorTool;
import app.sprite.SpriteDumper;
import app.tools.sprite.WikiPictureTool;
import app.ui.settings.SettingsPanel;
import java.io.FileNotFoundException;
import java.util.concurrent.locks.LockSupport;
import javax.swing.SwingUtilities;
import net.runelite.client.plugins.pip.PictureInPicturePlugin;
import realm.SettingsFiles;

/**
 * Starts the client: the settings, then the frame and the game loop, which runs the updaters first.
 * An argument naming a developer tool ({@code recolor}, {@code wiki}, {@code dump-sprites}) opens that tool too.
 */
public final class Launcher {

	public static void launch(String[] args) throws FileNotFoundException {
		// Settings before the frame, so the option pages are built with the saved values; refreshAll() below
		// runs again once the frame exists, to show them in the checkboxes.
		SettingsFiles.load();
		// Developer tools
		for (String arg : args) {
			switch (arg) {
				case "recolor" -> SwingUtilities.invokeLater(() -> RecolorTool.openWindow(null));
				case "wiki" -> SwingUtilities.invokeLater(() -> WikiPictureTool.showToolWindow(null));
				case "dump-sprites" -> {
					// Downloads the cache without opening the client, dumps, and ends, whatever the dump does.
					try {
						Client.initJs5();
						Client loader = new Client() {
							@Override
							public void setProgress(int percent, String text) {
								System.out.println(text);
							}
						};
						while (Cache.store.getCompletion() < 100) {
							loader.pumpJs5();
							LockSupport.parkNanos(20_000_000);
						}
						SpriteDumper.dumpSprites();
					} catch (RuntimeException e) {
						e.printStackTrace();
						System.exit(1);
					}
					System.exit(0);
				}
			}
		}
		// The frame and the game loop, which runs the updaters (they draw on its progress bar) before the
		// cache download
		Client.start();
		SettingsPanel.ClientToggle.refreshAll();
		if (Config.pictureInPicture) {
			PictureInPicturePlugin.start();
		}
	}

	private Launcher() {
	}
}
