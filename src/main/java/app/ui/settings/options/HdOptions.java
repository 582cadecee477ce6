package app.ui.settings.options;

import app.ui.settings.SettingsPanel.ClientToggle;
import app.ui.widgets.OptionsBuilder;

import javax.swing.JPanel;

/**
 * The "HD" page: its header only, with the back arrow to the settings list.
 */
public final class HdOptions {

	private static JPanel panel = new JPanel();

	public static JPanel getPanel() {
		return panel;
	}

	/** The page holds no value to show. */
	public static void refresh() {
	}

	public static JPanel build() {
		OptionsBuilder.addSection(panel, ClientToggle.HD);
		return panel;
	}

	private HdOptions() {
	}
}
