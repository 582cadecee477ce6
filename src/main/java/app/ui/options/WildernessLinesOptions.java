/*
 * Options panel for the wilderness line overlay, whose state lives in WildernessLinesConfig, not
 * Config. It holds four checkboxes and four color pickers. One box only limits where the lines
 * show, and each of the others switches on a line that has its own picker and button. Checkbox
 * actions write the config and save settings. Picker listeners write the config and relabel their
 * button as the color changes, and only each picker's apply callback saves. refresh pulls every
 * box, picker and button back from the config.
 */
package app.ui.options;

import app.ui.color.ColorHex;
import app.ui.color.ColorPickerDialog;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.widgets.OptionsBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.runelite.client.plugins.wildernesslines.WildernessLinesConfig;

public final class WildernessLinesOptions
{
    private static JPanel panel = new JPanel();
    /**
     * The multi line has a color picker but no checkbox; these four boxes cover the
     * wilderness-only limit and the spear, 20 and 30 lines.
     */
    private static JCheckBox onlyShowInWildernessBox = new JCheckBox();
    private static JCheckBox spearLinesBox = new JCheckBox();
    private static JCheckBox twentyLineBox = new JCheckBox();
    private static JCheckBox thirtyLineBox = new JCheckBox();

    /**
     * Each picker and button starts from the config color read when the class initializes. Button
     * labels use the toHex(…, false) form here, in refresh and in the listeners, so changing the
     * format in one place needs the same change in all three.
     */
    private static ColorPickerDialog multiLinePicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), WildernessLinesConfig.multiLinesColor(), "Multi lines", false);
    private static JButton multiLineButton = new JButton("#" + ColorHex.toHex(WildernessLinesConfig.multiLinesColor(), false).toUpperCase());

    private static ColorPickerDialog spearLinePicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), WildernessLinesConfig.spearLinesColor(), "Spear lines", false);
    private static JButton spearLineButton = new JButton("#" + ColorHex.toHex(WildernessLinesConfig.spearLinesColor(), false).toUpperCase());

    private static ColorPickerDialog twentyLinePicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), WildernessLinesConfig.twentyLineColor(), "20 line", false);
    private static JButton twentyLineButton = new JButton("#" + ColorHex.toHex(WildernessLinesConfig.twentyLineColor(), false).toUpperCase());

    private static ColorPickerDialog thirtyLinePicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), WildernessLinesConfig.thirtyLineColor(), "30 line", false);
    private static JButton thirtyLineButton = new JButton("#" + ColorHex.toHex(WildernessLinesConfig.thirtyLineColor(), false).toUpperCase());

    public static void refresh()
    {
        if (onlyShowInWildernessBox != null) {
            onlyShowInWildernessBox.setSelected(WildernessLinesConfig.onlyShowInWilderness());
        }
        if (spearLinesBox != null) {
            spearLinesBox.setSelected(WildernessLinesConfig.showSpearLines());
        }
        if (twentyLineBox != null) {
            twentyLineBox.setSelected(WildernessLinesConfig.show20Line());
        }
        if (thirtyLineBox != null) {
            thirtyLineBox.setSelected(WildernessLinesConfig.show30Line());
        }

        // Picker, button background and button label are all set from the config for each color,
        // so the three agree after settings load.
        multiLinePicker.setColor(WildernessLinesConfig.multiLinesColor());
        multiLineButton.setBackground(WildernessLinesConfig.multiLinesColor());
        multiLineButton.setText("#" + ColorHex.toHex(WildernessLinesConfig.multiLinesColor(), false).toUpperCase());

        spearLinePicker.setColor(WildernessLinesConfig.spearLinesColor());
        spearLineButton.setBackground(WildernessLinesConfig.spearLinesColor());
        spearLineButton.setText("#" + ColorHex.toHex(WildernessLinesConfig.spearLinesColor(), false).toUpperCase());

        twentyLinePicker.setColor(WildernessLinesConfig.twentyLineColor());
        twentyLineButton.setBackground(WildernessLinesConfig.twentyLineColor());
        twentyLineButton.setText("#" + ColorHex.toHex(WildernessLinesConfig.twentyLineColor(), false).toUpperCase());

        thirtyLinePicker.setColor(WildernessLinesConfig.thirtyLineColor());
        thirtyLineButton.setBackground(WildernessLinesConfig.thirtyLineColor());
        thirtyLineButton.setText("#" + ColorHex.toHex(WildernessLinesConfig.thirtyLineColor(), false).toUpperCase());
    }

    public static JPanel getPanel() {
        return panel;
    }

    public static JPanel build()
    {
        OptionsBuilder.addSection(panel, ClientToggle.WILDY_LINES);

        // Rows step 30 pixels from y 42 to 252: the wilderness-only box, then the multi line
        // color, then a checkbox and its color for the spear, 20 and 30 lines in turn.
        OptionsBuilder.addCheckBox(42, "Only show in Wilderness", "Only show the lines if you are in the Wilderness", onlyShowInWildernessBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                WildernessLinesConfig.setOnlyShowInWilderness(onlyShowInWildernessBox.isSelected());
                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addColorPicker(72, "Multi line color", multiLinePicker, multiLineButton, WildernessLinesConfig.multiLinesColor(), panel);

        multiLinePicker.addListener(c -> {
            // The config takes the color as soon as the picker reports it; the value reaches the
            // settings file only when onApply below runs, and the other three pickers follow this
            // same split.
            WildernessLinesConfig.setMultiLinesColor(c);

            multiLineButton.setBackground(c);
			multiLineButton.setText("#" + ColorHex.toHex(c, false).toUpperCase());
        });

        multiLinePicker.onApply(c -> {
            // The picker is set to the applied color just before saving, so its state matches what
            // is written.
            multiLinePicker.setColor(c);
            SettingsFiles.saveSettings();
        });

        OptionsBuilder.addCheckBox(102, "Show spear lines", "Show the area in which you can potentially speared into a multi-combat zone", spearLinesBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                // Only the show flag changes here; the spear line color set by its picker stays in
                // the config whether or not the line is shown.
                WildernessLinesConfig.setShowSpearLines(spearLinesBox.isSelected());
                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addColorPicker(132, "Spear line color", spearLinePicker, spearLineButton, WildernessLinesConfig.spearLinesColor(), panel);

        spearLinePicker.addListener(c -> {
            WildernessLinesConfig.setSpearLinesColor(c);

            spearLineButton.setBackground(c);
			spearLineButton.setText("#" + ColorHex.toHex(c, false).toUpperCase());
        });

        spearLinePicker.onApply(c -> {
            spearLinePicker.setColor(c);
            SettingsFiles.saveSettings();
        });

        OptionsBuilder.addCheckBox(162, "Show 20 line", "Show a line which separates 20 from 21 wilderness", twentyLineBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                // As with the spear lines, turning this line off keeps its color in the config for
                // when it is turned back on.
                WildernessLinesConfig.setShow20Line(twentyLineBox.isSelected());
                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addColorPicker(192, "20 line color", twentyLinePicker, twentyLineButton, WildernessLinesConfig.twentyLineColor(), panel);

        twentyLinePicker.addListener(c -> {
            WildernessLinesConfig.setTwentyLineColor(c);

            twentyLineButton.setBackground(c);
			twentyLineButton.setText("#" + ColorHex.toHex(c, false).toUpperCase());
        });

        twentyLinePicker.onApply(c -> {
            twentyLinePicker.setColor(c);
            SettingsFiles.saveSettings();
        });

        OptionsBuilder.addCheckBox(222, "Show 30 line", "Show a line which separates 30 from 31 wilderness", thirtyLineBox, panel, new AbstractAction()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                // Like the other show flags, this is saved at once, unlike the colors, which wait
                // for their picker's apply.
                WildernessLinesConfig.setShow30Line(thirtyLineBox.isSelected());
                SettingsFiles.saveSettings();
            }
        });

        OptionsBuilder.addColorPicker(252, "30 line color", thirtyLinePicker, thirtyLineButton, WildernessLinesConfig.thirtyLineColor(), panel);

        thirtyLinePicker.addListener(c -> {
            WildernessLinesConfig.setThirtyLineColor(c);
            
            thirtyLineButton.setBackground(c);
			thirtyLineButton.setText("#" + ColorHex.toHex(c, false).toUpperCase());
        });

        thirtyLinePicker.onApply(c -> {
            thirtyLinePicker.setColor(c);
            SettingsFiles.saveSettings();
        });

        return panel;
    }
}
