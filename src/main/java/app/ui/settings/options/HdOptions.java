package app.ui.settings.options;

import app.ui.settings.SettingsPanel.ClientToggle;
import app.ui.widgets.OptionsBuilder;
import net.runelite.client.plugins.hd.HdPlugin;
import realm.SettingsFiles;

import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * The "HD" page: the HD renderer's draw distance.
 */
public final class HdOptions {

	private static JPanel panel = new JPanel();
	private static JSpinner drawDistanceSpinner;

	public static JPanel getPanel() {
		return panel;
	}

	public static void refresh() {
		drawDistanceSpinner.setValue(HdPlugin.drawDistance);
	}

	public static JPanel build() {
		drawDistanceSpinner = OptionsBuilder.addDrawDistancePage(panel, ClientToggle.HD, HdPlugin.drawDistance, value -> {
			HdPlugin.drawDistance = value;
			SettingsFiles.saveHdSettings();
		});
		return panel;
	}

	private HdOptions() {
	}
}
