/*
 * Builds a tooltip settings page with four checkboxes and one combo, each writing its value into
 * Config and saving settings right away. Unlike the other option pages, the header setup is
 * delegated to OptionsBuilder.addSection using this page's toggle. getPanel exposes the shared
 * panel without building it.
 */
package app.ui.options;

import app.Config;
import app.ui.widgets.OptionsBuilder;
import app.ui.settings.SettingsPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
* The Tooltip options panel
 */
public final class TooltipOptionsPanel {

	private static JPanel panel = new JPanel();
	private static JCheckBox onlyShowInteractionsCheckBox = new JCheckBox();
	private static JCheckBox hideWhileWheelDownCheckBox = new JCheckBox();
	private static JCheckBox showStatDifferencesCheckBox = new JCheckBox();
	private static JCheckBox showDifferenceDetailsCheckBox = new JCheckBox();
	/**
	 * The leading spaces are display padding. The index Config.itemStatsMode stores is 0 for
	 * Always, 1 for Hold CTRL and 2 for Never.
	 */
	private static final String[] tooltipModes = new String[]{" Always", " Hold CTRL", " Never"};
	private static JComboBox<String> itemStatsCombo = new JComboBox<>(tooltipModes);

	/**
	 * Checkbox setSelected fires no action, so nothing is saved from here.
	 * itemStatsCombo.setSelectedIndex throws IllegalArgumentException unless itemStatsMode is
	 * between -1 and 2.
	 */
	public static void loadSettings() {
		if (onlyShowInteractionsCheckBox != null)
			onlyShowInteractionsCheckBox.setSelected(Config.onlyShowInteractions);
		if (hideWhileWheelDownCheckBox != null)
			hideWhileWheelDownCheckBox.setSelected(Config.hideWhileWheelDown);
		if (itemStatsCombo != null)
			itemStatsCombo.setSelectedIndex(Config.itemStatsMode);
		if (showStatDifferencesCheckBox != null)
			showStatDifferencesCheckBox.setSelected(Config.showStatDifferences);
		if (showDifferenceDetailsCheckBox != null)
			showDifferenceDetailsCheckBox.setSelected(Config.showDifferenceDetails);
	}

	/**
	 * Returns the same static panel whether or not buildPanel has run, so a caller that gets it
	 * first receives a panel with nothing added yet.
	 */
	public static JPanel getPanel() {
		return panel;
	}

	public static JPanel buildPanel() {
		// Runs before the rows are added, on the shared panel, keyed to this page's MOUSE_TOOLTIPS
		// toggle.
		OptionsBuilder.addSection(panel, SettingsPanel.ClientToggle.MOUSE_TOOLTIPS);
		
		OptionsBuilder.addCheckBox(42, "Only show interactions",
				"Hide the tooltip if there are no actions", onlyShowInteractionsCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the box state directly, so Config follows the checkbox even if the two had
				// been out of step.
				Config.onlyShowInteractions = onlyShowInteractionsCheckBox.isSelected();
				realm.SettingsFiles.saveSettings();
		    }
		});
		
		OptionsBuilder.addCheckBox(72, "Hide while mouse wheel is down",
				"<html>Hides the tooltip while you hold down your mouse wheel (to rotate the camera)<br>"
				+ "As you are not able to click anything at this stage anyway until you let go</html>",
				hideWhileWheelDownCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.hideWhileWheelDown = hideWhileWheelDownCheckBox.isSelected();
				realm.SettingsFiles.saveSettings();
		    }
		});
		
		OptionsBuilder.addComboBox(102, 85, "Show item stats/effects", itemStatsCombo, panel, e -> {
			// The stored value is the position in tooltipModes, so reordering that array changes
			// what saved values mean.
			Config.itemStatsMode = itemStatsCombo.getSelectedIndex();
			realm.SettingsFiles.saveSettings();
		});
		
		OptionsBuilder.addCheckBox(132, "Show item stat differences",
				"<html>Shows the stat differences compared to what you<br>currently have equipped</html>",
				showStatDifferencesCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showStatDifferences = showStatDifferencesCheckBox.isSelected();
				realm.SettingsFiles.saveSettings();
		    }
		});
		
		OptionsBuilder.addCheckBox(162, "Show item difference details",
				"<html>Shows the actual stat differences compared to what you have equipped<br>"
				+ "Requires 'Show item stat differences' to be enabled</html>",
				showDifferenceDetailsCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This page stores the flag independently of showStatDifferences, and each toggle
				// saves only its own value.
				Config.showDifferenceDetails = showDifferenceDetailsCheckBox.isSelected();
				realm.SettingsFiles.saveSettings();
		    }
		});
		
		return panel;
	}
}
