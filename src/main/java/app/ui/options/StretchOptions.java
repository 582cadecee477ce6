/*
 * Holds the stretched-mode options panel and maps points on the stretched canvas back to game
 * coordinates. Each of the three checkboxes and the scale spinner hands its value to a Client
 * setter. It then calls refreshStretch(true) so the stretch is redone with that value, and saves
 * settings last. refresh copies Client's current values back into the widgets. translatePoint
 * divides by the ratio of the client's stretched size to its real size.
 */
package app.ui.options;

import app.Client;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.widgets.OptionsBuilder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import net.runelite.api.Point;
import net.runelite.client.plugins.config.Units;

public final class StretchOptions
{
    private static JPanel panel = new JPanel();
    private static JCheckBox increasedPerformanceBox = new JCheckBox();
    private static JCheckBox integerScalingBox = new JCheckBox();
    private static JCheckBox keepAspectBox = new JCheckBox();
    /**
     * Unlike the checkboxes, this spinner is created by OptionsBuilder inside build, so it is null
     * until build runs and refresh skips it before then.
     */
    private static JSpinner resizableScaleSpinner;

    public static JPanel getPanel() {
        return panel;
    }

    public static void refresh()
    {
        if (increasedPerformanceBox != null) {
            increasedPerformanceBox.setSelected(Client.isIncreasedPerformance());
        }
        if (integerScalingBox != null) {
            integerScalingBox.setSelected(Client.isIntegerScaling());
        }
        if (keepAspectBox != null) {
            keepAspectBox.setSelected(Client.isKeepAspectRatio());
        }
        if (resizableScaleSpinner != null) {
            resizableScaleSpinner.setValue(Client.getResizableScale());
        }
    }

    public static JPanel build()
    {
        OptionsBuilder.addSection(panel, ClientToggle.STRETCHED);

        OptionsBuilder.addCheckBox(42, "Increased performance mode", "Uses a fast algorithm when stretching, lowering quality but increasing performance.", increasedPerformanceBox, panel, new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                // The setter runs before refreshStretch so that the refresh sees the new flag; the
                // other two boxes keep the same order.
                Client.setIncreasedPerformance(increasedPerformanceBox.isSelected());

                Client.instance.refreshStretch(true);

                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addCheckBox(72, "Integer scaling", "Forces use of a whole number scale factor when stretching.", integerScalingBox, panel, new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                Client.setIntegerScaling(integerScalingBox.isSelected());

                Client.instance.refreshStretch(true);

                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addCheckBox(102, "Keep aspect ratio", "Keeps the aspect ratio when stretching.", keepAspectBox, panel, new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                Client.setKeepAspectRatio(keepAspectBox.isSelected());

                Client.instance.refreshStretch(true);

                SettingsFiles.saveSettings();
            }
        });

        resizableScaleSpinner = OptionsBuilder.addSpinner(132, 80, "Resizable scaling", "In resizable mode, the game is reduced in size this much before it's stretched.", 50, 0, 100, Units.PERCENT, panel, e -> {
            try
            {
                // The cast needs the spinner value to be an Integer. Any exception here skips the
                // remaining steps, so a failure after the setter can leave the scale applied but
                // not saved.
                Client.setResizableScale((int) resizableScaleSpinner.getValue());

                Client.instance.refreshStretch(true);

                SettingsFiles.saveSettings();
            }
            catch (Exception ignored) {}
        });

        return panel;
    }

    /**
     * Scales a point on the stretched canvas back to the game by real size over stretched size.
     * With a real width of 765 and a stretched width of 1530, x = 200 maps to 100.
     */
    public static Point translatePoint(int x, int y)
    {
        Dimension real = Client.instance.getRealDimension();
        Dimension stretched = Client.instance.getStretchedDimension();

        // The division is done in double and truncated toward zero.
        int translatedX = (int) (x / (stretched.getWidth() / real.width));
        // Because the ratio is a double, a zero size never throws: it yields an infinite or NaN
        // quotient, which the int cast turns into 0 or an int limit.
        int translatedY = (int) (y / (stretched.getHeight() / real.height));

        return new Point(translatedX, translatedY);
    }
}
