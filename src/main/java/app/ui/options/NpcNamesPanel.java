/*
 * Builds the page for names above heads: a row for the hidden NPC names file, with icons that open
 * it in the system editor or empty it, and two checkboxes for player and NPC names. The widgets
 * are final statics shared by getPanel, refresh and buildPanel, and refresh copies the Config
 * flags back into the checkboxes. Checkbox changes write Config and persist through saveSettings.
 * The file actions do something only when the file exists, and a failure becomes an in-game
 * message only while Client.showMessages is set.
 */
package app.ui.options;

import app.Client;
import app.Config;
import app.storage.AppPaths;
import app.ui.Assets;
import app.ui.widgets.OptionsBuilder;
import app.ui.settings.SettingsPanel;
import realm.SettingsFiles;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class NpcNamesPanel {
   private static final JPanel panel = new JPanel();
   private static final JCheckBox showPlayersBox = new JCheckBox();
   private static final JCheckBox showNpcsBox = new JCheckBox();

   public static void refresh() {
      showPlayersBox.setSelected(Config.showPlayerNames);
      showNpcsBox.setSelected(Config.showNpcNames);
   }

   public static JPanel getPanel() {
      return panel;
   }

   /**
    * Each call adds new labels to the same shared panel, so a second call would add a second set.
    */
   public static JPanel buildPanel() {
      OptionsBuilder.addSection(panel, SettingsPanel.ClientToggle.NAMES_ABOVE_HEADS);
      JLabel titleLabel = new JLabel("Hidden NPC names list");
      titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
      titleLabel.setForeground(Color.LIGHT_GRAY);
      titleLabel.setFont(new Font("Arial", Font.PLAIN, 12));
      // Absolute bounds: the title starts at x 10, with the edit icon at x 185 and the reset icon
      // at x 205 beside it.
      titleLabel.setBounds(10, 40, 180, 22);
      panel.add(titleLabel);
      JLabel editLabel = new JLabel(Assets.editIcon, SwingConstants.CENTER);
      editLabel.setBounds(185, 42, 12, 18);
      editLabel.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent event) {
            // The name is appended straight to dataDir(), so any path separator has to come from
            // that string; the reset icon builds the same path.
            File file = new File(AppPaths.dataDir() + "hidden_npcs.txt");
            if (file.exists()) {
               try {
                  // Opens the file in the platform's associated editor; an IOException, such as
                  // when no editor is associated, is passed on as a chat message.
                  Desktop.getDesktop().edit(file);
               } catch (IOException exception) {
                  if (Client.showMessages) {
                     Client.instance
                           .sendMessage("Failed opening the file! [" + exception.getLocalizedMessage() + "]", 0, "");
                  }
               }
            } else if (Client.showMessages) {
               // A missing file is only reported; nothing is created here.
               Client.instance.sendMessage("We were unable to open your save file!", 0, "");
            }

         }

         public final void mouseEntered(MouseEvent event) {
            // Hover swaps in the highlighted icon and exit restores the normal one; the reset icon
            // does the same.
            editLabel.setIcon(Assets.editHoverIcon);
         }

         public final void mouseExited(MouseEvent event) {
            editLabel.setIcon(Assets.editIcon);
         }
      });
      panel.add(editLabel);
      JLabel resetLabel = new JLabel(Assets.resetIcon, SwingConstants.CENTER);
      resetLabel.setBounds(205, 44, 14, 14);
      resetLabel.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent event) {
            // Empties the list; like the edit icon, it touches the file only if it already exists.
            File file = new File(AppPaths.dataDir() + "hidden_npcs.txt");
            if (file.exists()) {
               try {
                  // A FileWriter opened without append mode truncates the file to zero length, and
                  // closing it at once leaves it empty.
                  new FileWriter(file).close();
               } catch (IOException exception) {
                  if (Client.showMessages) {
                     Client.instance
                           .sendMessage("Failed resetting the file! [" + exception.getLocalizedMessage() + "]", 0, "");
                  }
               }
            }
         }

         public final void mouseEntered(MouseEvent event) {
            resetLabel.setIcon(Assets.resetHoverIcon);
         }

         public final void mouseExited(MouseEvent event) {
            resetLabel.setIcon(Assets.resetIcon);
         }
      });
      panel.add(resetLabel);
      // Rows sit 30 apart below the title row, at 72 and 102; this overload also takes a
      // description string.
      OptionsBuilder.addCheckBox(72, "Show players", "Display player names above their head",
            showPlayersBox, panel, new AbstractAction() {
               public final void actionPerformed(ActionEvent event) {
                  Config.showPlayerNames = showPlayersBox.isSelected();
                  // These name flags are saved with saveSettings, unlike the marker options, which
                  // use saveMarkedNpcs.
                  SettingsFiles.saveSettings();
               }
            });
      OptionsBuilder.addCheckBox(102, "Show npcs", "Display npc names above their head", showNpcsBox, panel,
            new AbstractAction() {
               public final void actionPerformed(ActionEvent event) {
                  Config.showNpcNames = showNpcsBox.isSelected();
                  SettingsFiles.saveSettings();
               }
            });
      return panel;
   }
}
