/*
 * Options panel for three tile highlights, each a checkbox tied to one Config flag. Clicking a box
 * copies its state into Config and saves settings at once. refresh goes the other way, setting
 * each box from Config. It does not cause a save, since setSelected raises no ActionEvent.
 */
package app.ui.options;

import app.Config;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.widgets.OptionsBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class TileIndicatorOptions
{
    private static JPanel panel = new JPanel();
    private static JCheckBox hoveredTileBox = new JCheckBox();
    private static JCheckBox currentTrueTileBox = new JCheckBox();
    private static JCheckBox destinationTileBox = new JCheckBox();

    public static void refresh()
    {
        // The boxes are created with their fields, so these checks pass once the class is loaded
        // and refresh can run before build.
        if (hoveredTileBox != null) {
            hoveredTileBox.setSelected(Config.hoveredTile);
        }
        if (currentTrueTileBox != null) {
            currentTrueTileBox.setSelected(Config.currentTrueTile);
        }
        if (destinationTileBox != null) {
            destinationTileBox.setSelected(Config.destinationTile);
        }
    }

    public static JPanel getPanel() {
        return panel;
    }

    public static JPanel build()
    {
        // Rows are placed 30 pixels apart starting at y 42, the same grid the other options panels
        // use.
        OptionsBuilder.addSection(panel, ClientToggle.TILE_INDICATORS);

        OptionsBuilder.addCheckBox(42, "Hovered tile", "Highlight the tile currently hovered", hoveredTileBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                // Config is written before saving, so the saved settings hold the state the box
                // now shows; the other two actions follow the same order.
                Config.hoveredTile = hoveredTileBox.isSelected();
                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addCheckBox(72, "Current true tile", "Highlight your currently occupied true tile", currentTrueTileBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                Config.currentTrueTile = currentTrueTileBox.isSelected();
                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addCheckBox(102, "Destination tile", "Highlight the destination tile", destinationTileBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                Config.destinationTile = destinationTileBox.isSelected();
                SettingsFiles.saveSettings();
            }
        });

        return panel;
    }
}
