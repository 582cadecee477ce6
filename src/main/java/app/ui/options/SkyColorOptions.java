/*
 * Works out the single packed RGB value the client uses for the sky, and builds the panel that
 * chooses it. The preset, the custom color and the enabled flag are static state, set by the combo
 * box, the color picker and the setters used when saved settings load. Each change goes through
 * applySky, which asks resolveSkyRgb for a value and passes it to Client.setSkyRgb. Picker changes
 * apply at once but are saved only from the dialog's apply callback. refresh resyncs the widgets
 * and reapplies the sky.
 */
package app.ui.options;

import app.Client;
import app.Config;
import app.ui.color.ColorHex;
import app.ui.color.ColorPickerDialog;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.widgets.OptionsBuilder;
import app.tools.sprite.SpriteExporter;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class SkyColorOptions
{
    public static boolean skyColorEnabled = true;
    private static SkyColorPreset selectedPreset = SkyColorPreset.DEFAULT;
    private static Color customColor = Color.decode("#5F669D");
    public static String customColorHex = "#5F669D";
    private static JPanel panel = new JPanel();
    private static boolean rgbOnly = true;

    public static JPanel getPanel() {
        return panel;
    }

    public static void setSkyColorEnabled(boolean bool) {
        skyColorEnabled = bool;
    }

    public static String getPresetName() {
        return selectedPreset.name();
    }

    public static void setPreset(String name) {
        // valueOf needs the exact constant name that getPresetName returns, not the display label
        // from toString.
        SkyColorPreset preset = SkyColorPreset.valueOf(name);
        if (preset != null) {
            selectedPreset = preset;
        }
    }

    public static void setCustomColor(String hex) {
        try {
            // If decode throws, customColor and customColorHex both keep their old values, so the
            // Color and its text never disagree.
            customColor = Color.decode(hex);
            customColorHex = hex;
        } catch (Exception ignored) {}
    }

    public static void refresh() {
        presetBox.setSelectedItem(selectedPreset);
        colorPicker.setColor(customColor);
        colorButton.setBackground(customColor);
        colorButton.setText(customColorHex);
        applySky();
    }

    public static void updateSky() {
        applySky();
    }

    public static void applySky()
    {
        Client.setSkyRgb(resolveSkyRgb());
    }

    /**
     * Static fields initialize in declaration order, so these run after panel and customColor
     * exist; windowForComponent returns null while panel has no window, so the picker starts
     * without an owner.
     */
    private static JComboBox<Enum<SkyColorPreset>> presetBox = new JComboBox<>(SkyColorPreset.values());
    private static ColorPickerDialog colorPicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), customColor, "Custom sky color", rgbOnly);
    private static JButton colorButton = new JButton("#" + (rgbOnly ? ColorHex.toHex(customColor) : ColorHex.toHexArgb(customColor)).toUpperCase());
    /**
     * This fixed color is returned whenever Config.useDefaultSkyColor is set, packed the same way
     * as the presets.
     */
    private static final int defaultCustomRgb = SkyColorPreset.toRgb(Color.decode("#260E0E"));

    public static JPanel build()
    {
        OptionsBuilder.addSection(panel, ClientToggle.SKYBOX);

        OptionsBuilder.addComboBox(42, 135, "Sky color", presetBox, panel, event -> {
            selectedPreset = (SkyColorPreset) presetBox.getSelectedItem();

            applySky();

            SettingsFiles.saveSettings();
        });

        OptionsBuilder.addColorPicker(72, "Custom color", colorPicker, colorButton, customColor, panel);

        colorPicker.addListener(c -> {
            customColor = c;
			// The text is rebuilt from the color, uppercase with a leading #, and uses toHex
			// because rgbOnly is true; that matches how colorButton's first label is made.
			customColorHex = "#" + (rgbOnly ? ColorHex.toHex(customColor) : ColorHex.toHexArgb(customColor)).toUpperCase();

            colorButton.setBackground(c);
			colorButton.setText(customColorHex);

            applySky();
		});

        colorPicker.onApply(c -> {
			colorPicker.setColor(c);
			SettingsFiles.saveSettings();
		});

        return panel;
    }

    /**
     * Checks run in priority order. The sprite exporter's alternate background wins first, then
     * the forced default color, then a disabled sky as 0, then the custom color, and last the
     * preset's own value.
     */
    private static int resolveSkyRgb() {
        if (SpriteExporter.useAltBackground) {
            return SpriteExporter.frameColorRgb;
        }
        if (Config.useDefaultSkyColor) {
            return defaultCustomRgb;
        }
        if (!skyColorEnabled) {
            return 0;
        }
        if (selectedPreset == SkyColorPreset.CUSTOM) {
            return SkyColorPreset.toRgb(customColor);
        }
        return selectedPreset.getRgb();
    }

    public static int getCustomRgb() {
        return SkyColorPreset.toRgb(customColor);
    }

    public enum SkyColorPreset
    {
        DEFAULT("Old School (Black)", 0, 0, 0),
        HDOSRS("OSRS HD (Blue)", 185, 214, 255),
        HD2008("2008 HD (Tan)", 200, 192, 169),
        CUSTOM("Custom", -1, -1, -1);

        private final String name;
        private final int red;
        private final int green;
        private final int blue;

        SkyColorPreset(String name, int red, int green, int blue) {
            this.name = name;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public final int getRgb() {
            // Each component lies in 0–255 and fills its own 8 bits, so adding matches OR-ing:
            // HDOSRS gives 185·65536 + 214·256 + 255 = 12179199. CUSTOM's -1 components never get
            // packed, because resolveSkyRgb handles CUSTOM before calling getRgb.
            return (this.red << 16) + (this.green << 8) + this.blue;
        }

        public static int toRgb(Color color) {
            return (color.getRed() << 16) + (color.getGreen() << 8) + color.getBlue();
        }

        @Override
        public final String toString() {
            return this.name;
        }
    }
}
