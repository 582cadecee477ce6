/*
 * Tells whether a scene actor is a fishing spot by its definition id, and holds the cyan-based
 * colors used for spots. It also builds an options panel with one checkbox for the spot name
 * overlay. The checkbox action writes Config.fishingSpotNameOverlay and saves settings. refresh
 * copies the stored flag back without repeating that save, because setSelected raises no
 * ActionEvent.
 */
package app.ui.options;

import app.Config;
import app.scene.SceneActor;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.widgets.OptionsBuilder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class FishingOptions
{
    public static final Color fishingSpotColor = Color.CYAN.darker();
    /**
     * Both variants keep the spot color's RGB and change only alpha: 50 of 255 is about 20%
     * opacity, and the outline's 100 is about 39%.
     */
    public static final Color translucentFishingColor = new Color(fishingSpotColor.getRed(), fishingSpotColor.getGreen(), fishingSpotColor.getBlue(), 50);
    public static final Color outlineFishingColor = new Color(fishingSpotColor.getRed(), fishingSpotColor.getGreen(), fishingSpotColor.getBlue(), 100);

    /**
     * Twelve ids are listed here; a hash set keeps the lookup in isFishingSpot constant time.
     */
    private static HashSet<Integer> fishingSpotIds = new HashSet<>(Arrays.asList(
        1506, 1507, 1508, 1509,
        1510, 1511, 1512, 1513,
        1514, 1515, 1516, 1517
    ));

    public static boolean isFishingSpot(SceneActor actor)
    {
        // A null actor counts as not a spot instead of failing on getDefinitionId.
        if (actor != null && fishingSpotIds.contains(actor.getDefinitionId())) {
            return true;
        }

        return false;
    }

    private static JPanel panel = new JPanel();
    private static JCheckBox nameOverlayBox = new JCheckBox();

    public static void refresh()
    {
        if (nameOverlayBox != null) {
            nameOverlayBox.setSelected(Config.fishingSpotNameOverlay);
        }
    }

    public static JPanel getPanel() {
        return panel;
    }

    public static JPanel build()
    {
        OptionsBuilder.addSection(panel, ClientToggle.FISHING);

        OptionsBuilder.addCheckBox(42, "Name overlay", "Display the name above the fishing spot", nameOverlayBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                Config.fishingSpotNameOverlay = nameOverlayBox.isSelected();
                SettingsFiles.saveSettings();
            }
        });

        return panel;
    }
}
