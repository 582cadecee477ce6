/*
 * Builds the ground item names page as one colour row. Each change in the picker is written
 * straight into Config.itemColour, rebuilds the font colour tags and restyles the button, but only
 * Apply saves the settings file. A picker closed without Apply therefore leaves the last colour in
 * use but unsaved. buildPanel adds the header and row to the static panel each time it runs, so it
 * runs once, after ClientToggle has initialised.
 */
package app.ui.options;

import app.Config;
import app.graphics.raster.FormattedFont;
import app.ui.color.ColorHex;
import app.ui.color.ColorPickerDialog;
import app.ui.settings.SettingsPanel.ClientToggle;
import app.ui.widgets.OptionsBuilder;
import realm.SettingsFiles;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The "Ground item names" page: the colour item names are drawn in.
 */
public final class GroundItems {

	private static JPanel panel = new JPanel();
	/**
	 * rgbOnly is true, so the picker hides alpha, matching the six-digit RRGGBB text the button
	 * shows.
	 */
	private static ColorPickerDialog colorPicker = new ColorPickerDialog(null, Config.itemColour, "Item names", true);
	private static JButton colorButton = new JButton("#" + ColorHex.toHex(Config.itemColour).toUpperCase());

	public static JPanel getPanel() {
		return panel;
	}

	public static JPanel buildPanel() {
		OptionsBuilder.addSection(panel, ClientToggle.GROUND_ITEMS);
		OptionsBuilder.addColorPicker(42, "Item name color", colorPicker, colorButton, Config.itemColour, panel);
		// addListener replaces any earlier listener, so the picker has only this one.
		colorPicker.addListener(color -> {
			Config.itemColour = color;
			FormattedFont.initColourTags();
			colorButton.setBackground(color);
			colorButton.setText("#" + ColorHex.toHex(color).toUpperCase());
		});
		colorPicker.onApply(color -> SettingsFiles.saveSettings());
		return panel;
	}

	private GroundItems() {
	}
}
