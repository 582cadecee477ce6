/*
 * Options panel for tile markers: a hint label, a color picker for Config.markerColor, and a
 * button that clears all marked tiles after confirmation. Picker changes update Config and the
 * button right away. The apply callback and the reset both persist through
 * SettingsFiles.saveMarkedTiles, not saveSettings. refresh resyncs the picker and the button from
 * Config.
 */
package app.ui.options;

import app.Config;
import app.Client;
import app.ui.color.ColorHex;
import app.ui.color.ColorPickerDialog;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.widgets.Dialogs;
import app.ui.widgets.OptionsBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class TileMarkerOptions
{
    private static JPanel panel = new JPanel();
    /**
     * The hex text uses toHexArgb here, in refresh and in the listener. Keep all three matching so
     * the button label stays consistent.
     */
    private static ColorPickerDialog markerColorPicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), Config.markerColor, "Tile markers", false);
    private static JButton markerColorButton = new JButton("#" + ColorHex.toHexArgb(Config.markerColor).toUpperCase());

    public static void refresh()
    {
        markerColorPicker.setColor(Config.markerColor);
        markerColorButton.setBackground(Config.markerColor);
        markerColorButton.setText("#" + ColorHex.toHexArgb(Config.markerColor).toUpperCase());
    }

    public static JPanel getPanel() {
        return panel;
    }

    public static JPanel build()
    {
        OptionsBuilder.addSection(panel, ClientToggle.TILE_MARKER);

        OptionsBuilder.addLabel(42, "Hold Shift and right click 'Mark tile'", panel);

        OptionsBuilder.addColorPicker(72, "Marker colors", markerColorPicker, markerColorButton, Config.markerColor, panel);

        markerColorPicker.addListener(c -> {
            // Config holds the new color as soon as the picker reports it; nothing is written to
            // disk until the apply callback runs.
            Config.markerColor = c;

            markerColorButton.setBackground(c);
			markerColorButton.setText("#" + ColorHex.toHexArgb(c).toUpperCase());
        });

        markerColorPicker.onApply(c -> {
            markerColorPicker.setColor(c);
            // The marker color is saved with the marked tiles, so applying a color goes through
            // saveMarkedTiles.
            SettingsFiles.saveMarkedTiles();
        });

        OptionsBuilder.addButton(102, "Reset tiles", panel, e -> {
            Dialogs.confirm("Reset marked tiles", "Are you sure you want to remove all your marked tiles?", new ActionListener() {
                                @Override
                                public final void actionPerformed(ActionEvent evt) {
                                    // The callback closes the shared option pane frame first, then
                                    // clears the tile collection before saving it, so the saved
                                    // tiles match the now-empty collection.
                                    JOptionPane.getRootFrame().dispose();
                                    Client.markedTiles.clear();

                                    SettingsFiles.saveMarkedTiles();
                                }
                            });
        });

        return panel;
    }
}
