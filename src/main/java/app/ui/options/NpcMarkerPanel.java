/*
 * Builds the NPC marker options and keeps them in step with Config: three highlight checkboxes, a
 * color picker shown through a button labelled with the hex value, and a button that clears all
 * marked NPCs. All widgets are shared statics, so getPanel, refresh and buildPanel work on the
 * same objects. buildPanel lays the widgets onto the panel and wires their handlers, and refresh
 * copies the current Config values back into them. Checkbox changes save at once, while color
 * changes update Config and the button right away but save only when the picker applies.
 */
package app.ui.options;

import app.Client;
import app.Config;
import app.ui.color.ColorHex;
import app.ui.color.ColorPickerDialog;
import app.ui.widgets.Dialogs;
import app.ui.widgets.OptionsBuilder;
import app.ui.settings.SettingsPanel;
import realm.SettingsFiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class NpcMarkerPanel {
   private static JPanel panel = new JPanel();
   private static JCheckBox highlightHullBox = new JCheckBox();
   private static JCheckBox highlightTileBox = new JCheckBox();
   private static JCheckBox highlightOutlineBox = new JCheckBox();
   private static ColorPickerDialog colorPicker;
   private static JButton colorButton;

   public static void refresh() {
      if (highlightHullBox != null) {
         highlightHullBox.setSelected(Config.highlightHull);
      }

      if (highlightTileBox != null) {
         highlightTileBox.setSelected(Config.highlightTile);
      }

      if (highlightOutlineBox != null) {
         highlightOutlineBox.setSelected(Config.highlightOutline);
      }

      // The picker and button need no null check because the static block sets them during class
      // initialization, before any static method can run.
      colorPicker.setColor(Config.npcMarkerColor);
      colorButton.setBackground(Config.npcMarkerColor);
      // Same label format as the color listener and the static block, so the text matches
      // whichever path set the color last.
      colorButton.setText("#" + ColorHex.toHex(Config.npcMarkerColor).toUpperCase());
   }

   public static JPanel getPanel() {
      return panel;
   }

   public static JPanel buildPanel() {
      // The first number in each call steps by 30: label at 42, checkboxes at 72, 102 and 132,
      // picker at 162, reset button at 192.
      OptionsBuilder.addSection(panel, SettingsPanel.ClientToggle.NPC_MARKER);
      OptionsBuilder.addLabel(42, "Hold Shift and right click 'Tag NPC'", panel);
      OptionsBuilder.addCheckBox(72, "Highlight hull", highlightHullBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // The highlight flags are persisted through saveMarkedNpcs, the same call used for the
            // marked list and its color, not through saveSettings.
            Config.highlightHull = highlightHullBox.isSelected();
            SettingsFiles.saveMarkedNpcs();
         }
      });
      OptionsBuilder.addCheckBox(102, "Highlight tile", highlightTileBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.highlightTile = highlightTileBox.isSelected();
            SettingsFiles.saveMarkedNpcs();
         }
      });
      OptionsBuilder.addCheckBox(132, "Highlight outline", highlightOutlineBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.highlightOutline = highlightOutlineBox.isSelected();
            SettingsFiles.saveMarkedNpcs();
         }
      });
      OptionsBuilder.addColorPicker(
         162, "Highlight colors", colorPicker, colorButton, Config.npcMarkerColor, panel
      );
      // Runs on every color change and updates Config and the button, but writes nothing to disk;
      // saving waits for the apply handler below.
      colorPicker.addListener(
         color -> {
            Config.npcMarkerColor = color;
            colorButton.setBackground(color);
            colorButton.setText("#" + ColorHex.toHex(color).toUpperCase());
         }
      );
      colorPicker.onApply(
         color -> {
            colorPicker.setColor(color);
            SettingsFiles.saveMarkedNpcs();
         }
      );
      OptionsBuilder.addButton(
         192,
         "Reset NPCs",
         panel,
         event -> Dialogs.confirm(
            "Reset marked NPCs",
            "Are you sure you want to remove all your marked npcs?",
            new ActionListener() {
               public final void actionPerformed(ActionEvent event) {
                  // Disposes JOptionPane's shared root frame before any data is cleared.
                  JOptionPane.getRootFrame().dispose();
                  // Marked ids and their colors are cleared together, and the now empty state is
                  // saved straight after.
                  Client.markedNpcs.clear();
                  Client.markedNpcColors.clear();
                  SettingsFiles.saveMarkedNpcs();
               }
            }
         )
      );
      return panel;
   }

   static {
      // At class load the panel has no window ancestor, so the owner passed here is null; the
      // panel field is already set because its initializer comes earlier in the text.
      colorPicker = new ColorPickerDialog(SwingUtilities.windowForComponent(panel), Config.npcMarkerColor, "Npc markers", false);
      colorButton = new JButton("#" + ColorHex.toHex(Config.npcMarkerColor).toUpperCase());
   }
}
