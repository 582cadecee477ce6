/*
 * Builds a settings page for the picture-in-picture view: ten combo boxes, four spinners and two
 * checkboxes grouped under three section headers, each bound to one setter of the shared
 * PictureInPictureConfig.getConfig() object. The combo boxes and checkboxes are made in the static
 * block, while the spinners are created by OptionsBuilder.addSpinner during buildPanel and stored
 * in their fields then. Every handler writes its control's value into the config and then calls
 * savePipSettings. refresh goes the other way, copying config values into whichever controls
 * exist.
 */
package app.ui.options;

import app.ui.widgets.OptionsBuilder;
import app.ui.flat.FlatScrollPane;
import app.ui.settings.SettingsPanel;
import realm.SettingsFiles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import net.runelite.client.plugins.config.Units;
import net.runelite.client.plugins.pip.PictureInPictureConfig;

public final class PictureInPicturePanel {
   private static JPanel panel = new JPanel();
   private static JPanel contentPanel = new JPanel();
   /**
    * Wrapper around contentPanel, built in the static block before buildPanel passes it to
    * addPage.
    */
   private static FlatScrollPane scrollWrapper;
   /**
    * The combo boxes are typed by Enum, so each handler casts getSelectedItem() back to its own
    * enum; the cast holds because each box is filled only from that enum's values().
    */
   private static JComboBox<Enum<PictureInPictureConfig.quadrant>> quadrantBox;
   /**
    * The spinners stay null until buildPanel assigns the ones addSpinner returns.
    */
   private static JSpinner paddingXSpinner;
   private static JSpinner paddingYSpinner;
   private static JComboBox<Enum<PictureInPictureConfig.targetSize>> targetSizeBox;
   private static JComboBox<Enum<PictureInPictureConfig.limitedDimension>> limitedDimensionBox;
   private static JSpinner borderWidthSpinner;
   private static JComboBox<Enum<PictureInPictureConfig.clickAction>> clickActionBox;
   private static JComboBox<Enum<PictureInPictureConfig.clickAction>> shiftClickActionBox;
   private static JCheckBox preserveShiftDragBox;
   private static JComboBox<Enum<PictureInPictureConfig.redrawRate>> redrawRateBox;
   private static JComboBox<Enum<PictureInPictureConfig.renderQuality>> renderQualityBox;
   private static JComboBox<Enum<PictureInPictureConfig.barType>> leftBarBox;
   private static JComboBox<Enum<PictureInPictureConfig.barType>> rightBarBox;
   private static JComboBox<Enum<PictureInPictureConfig.barPosition>> barPositionBox;
   private static JSpinner barWidthSpinner;
   private static JCheckBox barTextBox;

   /**
    * Every control is null-checked so refresh can run before buildPanel; at that point only the
    * spinners are still null, since the static block creates the rest.
    */
   public static void refresh() {
      if (quadrantBox != null) {
         quadrantBox.setSelectedItem(PictureInPictureConfig.getConfig().quadrantID());
      }

      if (paddingXSpinner != null) {
         // The config's int is boxed to Integer, the same type the spinner handlers cast back to.
         paddingXSpinner.setValue(PictureInPictureConfig.getConfig().paddingX());
      }

      if (paddingYSpinner != null) {
         paddingYSpinner.setValue(PictureInPictureConfig.getConfig().paddingY());
      }

      if (targetSizeBox != null) {
         targetSizeBox.setSelectedItem(PictureInPictureConfig.getConfig().targetSize());
      }

      if (limitedDimensionBox != null) {
         limitedDimensionBox.setSelectedItem(PictureInPictureConfig.getConfig().limitedDimension());
      }

      if (borderWidthSpinner != null) {
         borderWidthSpinner.setValue(PictureInPictureConfig.getConfig().borderWidth());
      }

      if (clickActionBox != null) {
         clickActionBox.setSelectedItem(PictureInPictureConfig.getConfig().clickAction());
      }

      if (shiftClickActionBox != null) {
         shiftClickActionBox.setSelectedItem(PictureInPictureConfig.getConfig().shiftClickAction());
      }

      if (preserveShiftDragBox != null) {
         preserveShiftDragBox.setSelected(PictureInPictureConfig.getConfig().preserveShiftDrag());
      }

      if (redrawRateBox != null) {
         redrawRateBox.setSelectedItem(PictureInPictureConfig.getConfig().redrawRate());
      }

      if (renderQualityBox != null) {
         renderQualityBox.setSelectedItem(PictureInPictureConfig.getConfig().renderQuality());
      }

      if (leftBarBox != null) {
         leftBarBox.setSelectedItem(PictureInPictureConfig.getConfig().leftBar());
      }

      if (rightBarBox != null) {
         rightBarBox.setSelectedItem(PictureInPictureConfig.getConfig().rightBar());
      }

      if (barPositionBox != null) {
         barPositionBox.setSelectedItem(PictureInPictureConfig.getConfig().barPosition());
      }

      if (barWidthSpinner != null) {
         barWidthSpinner.setValue(PictureInPictureConfig.getConfig().barWidth());
      }

      if (barTextBox != null) {
         barTextBox.setSelected(PictureInPictureConfig.getConfig().barText());
      }
   }

   public static JPanel getPanel() {
      return panel;
   }

   public static JPanel buildPanel() {
      // Controls go on contentPanel while panel is the outer page; rows step by 30 from 7 to 547,
      // and each section header takes a row of its own.
      OptionsBuilder.addPage(580, panel, contentPanel, scrollWrapper, SettingsPanel.ClientToggle.PICTURE_IN_PICTURE);
      OptionsBuilder.addSectionHeader(7, "Size & Position", contentPanel);
      // The second number is 100 for the quadrant and the two click-action rows, and 85 for every
      // other combo box and spinner.
      OptionsBuilder.addComboBox(
         37,
         100,
         "Quadrant",
         "Configures the position of the Picture in Picture",
         quadrantBox,
         contentPanel,
         event -> {
            // The setter runs before the save, so savePipSettings sees the new choice.
            PictureInPictureConfig.getConfig().setQuadrantID((PictureInPictureConfig.quadrant)quadrantBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      // The returned spinner is stored in the field the handler reads, so once addSpinner has
      // returned the handler works on this spinner.
      paddingXSpinner = OptionsBuilder.addSpinner(
         67,
         85,
         "Horizontal Padding",
         "The horizontal padding (in pixels) from the left/right edge of the screen",
         40,
         0,
         1000,
         Units.PIXELS,
         contentPanel,
         event -> {
            try {
               // If the value is not an Integer the cast throws, and the catch below skips both
               // the update and the save.
               PictureInPictureConfig.getConfig().setPaddingX((Integer)paddingXSpinner.getValue());
               SettingsFiles.savePipSettings();
            } catch (Exception exception) {
               // invalid spinner values are ignored
               return;
            }
         }
      );
      paddingYSpinner = OptionsBuilder.addSpinner(
         97,
         85,
         "Vertical Padding",
         "The vertical padding (in pixels) from the top/bottom edge of the screen",
         25,
         0,
         1000,
         Units.PIXELS,
         contentPanel,
         event -> {
            try {
               PictureInPictureConfig.getConfig().setPaddingY((Integer)paddingYSpinner.getValue());
               SettingsFiles.savePipSettings();
            } catch (Exception exception) {
               // Same as the horizontal padding: a failed cast or setter leaves the config
               // unchanged and skips the save.
               return;
            }
         }
      );
      OptionsBuilder.addComboBox(
         127,
         85,
         "Target Size",
         "Specifies the target size of the Picture in Picture",
         targetSizeBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setTargetSize((PictureInPictureConfig.targetSize)targetSizeBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      OptionsBuilder.addComboBox(
         157,
         85,
         "Limited Dimension",
         "Configures which dimension is limited when not 16:9",
         limitedDimensionBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setLimitedDimension((PictureInPictureConfig.limitedDimension)limitedDimensionBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      borderWidthSpinner = OptionsBuilder.addSpinner(
         187,
         85,
         "Border Width",
         "Sets the border width of the Picture in Picture window",
         2,
         0,
         20,
         Units.PIXELS,
         contentPanel,
         event -> {
            try {
               PictureInPictureConfig.getConfig().setBorderWidth((Integer)borderWidthSpinner.getValue());
               SettingsFiles.savePipSettings();
            } catch (Exception exception) {
               return;
            }
         }
      );
      OptionsBuilder.addComboBox(
         217,
         100,
         "Click Action",
         "Action to perform when the Picture in Picture is clicked",
         clickActionBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setClickAction((PictureInPictureConfig.clickAction)clickActionBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      // Shift click lists the same clickAction values as plain click but has its own box and its
      // own config setter.
      OptionsBuilder.addComboBox(
         247,
         100,
         "Shift Click Action",
         "Action to perform when the Picture in Picture is shift clicked",
         shiftClickActionBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setShiftClickAction((PictureInPictureConfig.clickAction)shiftClickActionBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      // The handler reads isSelected() when the action fires, so the stored value is the box's
      // state after the click.
      OptionsBuilder.addCheckBox(
         277,
         "Preserve Shift+Drag",
         "Save the PIP location following Shift+Drag",
         preserveShiftDragBox,
         contentPanel,
         new AbstractAction() {
            public final void actionPerformed(ActionEvent event) {
               PictureInPictureConfig.getConfig().setPreserveShiftDrag(preserveShiftDragBox.isSelected());
               SettingsFiles.savePipSettings();
            }
         }
      );
      // A header takes its own row: it sits at 307 and the next control starts at 337.
      OptionsBuilder.addSectionHeader(307, "Image quality", contentPanel);
      OptionsBuilder.addComboBox(
         337,
         85,
         "Redraw Rate",
         "Configures the redraw rate of the Picture in Picture",
         redrawRateBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setRedrawRate((PictureInPictureConfig.redrawRate)redrawRateBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      OptionsBuilder.addComboBox(
         367,
         85,
         "Render Quality",
         "Configures the render quality of the Picture in Picture",
         renderQualityBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setRenderQuality((PictureInPictureConfig.renderQuality)renderQualityBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      OptionsBuilder.addSectionHeader(397, "Status bars", contentPanel);
      OptionsBuilder.addComboBox(
         427,
         85,
         "Left Bar",
         "Configures the left status bar",
         leftBarBox,
         contentPanel,
         event -> {
            // The left and right bars share the barType enum, but each has its own box and setter.
            PictureInPictureConfig.getConfig().setLeftBar((PictureInPictureConfig.barType)leftBarBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      OptionsBuilder.addComboBox(
         457,
         85,
         "Right Bar",
         "Configures the right status bar",
         rightBarBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setRightBar((PictureInPictureConfig.barType)rightBarBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      OptionsBuilder.addComboBox(
         487,
         85,
         "Bar Position",
         "Sets the position of the status bars relative to the picture in picture",
         barPositionBox,
         contentPanel,
         event -> {
            PictureInPictureConfig.getConfig().setBarPosition((PictureInPictureConfig.barPosition)barPositionBox.getSelectedItem());
            SettingsFiles.savePipSettings();
         }
      );
      // Passes 20, 1 and 50; the description names the same 1-50 range.
      barWidthSpinner = OptionsBuilder.addSpinner(
         517,
         85,
         "Bar Width",
         "Specify the width of status bars (1-50)",
         20,
         1,
         50,
         Units.PIXELS,
         contentPanel,
         event -> {
            // Unlike the padding and border spinners, this handler has no try block, so an
            // exception from the cast or setter is not caught here.
            PictureInPictureConfig.getConfig().setBarWidth((Integer)barWidthSpinner.getValue());
            SettingsFiles.savePipSettings();
         }
      );
      // The description ties bar text to a bar width of at least 15, but this handler sets the
      // flag whatever the width spinner holds.
      OptionsBuilder.addCheckBox(
         547,
         "Show Bar Text",
         "Shows current value of the status on the bar (Bar Width >=15)",
         barTextBox,
         contentPanel,
         new AbstractAction() {
            public final void actionPerformed(ActionEvent event) {
               PictureInPictureConfig.getConfig().setBarText(barTextBox.isSelected());
               SettingsFiles.savePipSettings();
            }
         }
      );
      // Returns contentPanel, whereas getPanel returns the outer panel that addPage was given.
      return contentPanel;
   }

   static {
      // contentPanel is already set here because its field initializer comes before this block.
      scrollWrapper = new FlatScrollPane(contentPanel);
      quadrantBox = new JComboBox<>(PictureInPictureConfig.quadrant.values());
      targetSizeBox = new JComboBox<>(PictureInPictureConfig.targetSize.values());
      limitedDimensionBox = new JComboBox<>(PictureInPictureConfig.limitedDimension.values());
      clickActionBox = new JComboBox<>(PictureInPictureConfig.clickAction.values());
      // A Swing component belongs to only one container, so the two click-action rows need two
      // boxes even though they list the same values; the left and right bar boxes below are
      // separate for the same reason.
      shiftClickActionBox = new JComboBox<>(PictureInPictureConfig.clickAction.values());
      preserveShiftDragBox = new JCheckBox();
      redrawRateBox = new JComboBox<>(PictureInPictureConfig.redrawRate.values());
      renderQualityBox = new JComboBox<>(PictureInPictureConfig.renderQuality.values());
      leftBarBox = new JComboBox<>(PictureInPictureConfig.barType.values());
      rightBarBox = new JComboBox<>(PictureInPictureConfig.barType.values());
      barPositionBox = new JComboBox<>(PictureInPictureConfig.barPosition.values());
      barTextBox = new JCheckBox();
   }
}
