/*
 * Builds a hidden, absolutely positioned panel of render toggles: fourteen checkboxes, each bound
 * to one static boolean flag, plus a close icon and a screenshot button. Thirteen flags live in
 * Config and one lives in RenderSettings. buildPanel lays out the widgets on the shared static
 * panel and then registers it with ClientFrame, and refresh copies the current flags back into the
 * boxes. The checkbox handlers only assign flags and call no save, so no settings file is written
 * from here.
 */
package app.ui.options;

import app.Config;
import app.render.RenderSettings;
import app.ui.Assets;
import app.ui.settings.ClientFrame;
import app.ui.widgets.OptionsBuilder;
import app.tools.sprite.SpriteExporter;
import app.ui.settings.SettingsPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class RenderTogglesPanel {
   private static JPanel panel = new JPanel();
   private static JCheckBox renderPlayersBox = new JCheckBox();
   private static JCheckBox renderNpcsBox = new JCheckBox();
   private static JCheckBox renderGfxBox = new JCheckBox();
   private static JCheckBox renderSceneBox = new JCheckBox();
   private static JCheckBox renderTileOverlaysBox = new JCheckBox();
   private static JCheckBox renderTileUnderlaysBox = new JCheckBox();
   private static JCheckBox renderTileRenderablesBox = new JCheckBox();
   private static JCheckBox renderEntityUpdatesBox = new JCheckBox();
   private static JCheckBox renderHintIconsBox = new JCheckBox();
   private static JCheckBox renderOverlaysBox = new JCheckBox();
   private static JCheckBox renderCustomOverlayBox = new JCheckBox();
   private static JCheckBox renderChatBox = new JCheckBox();
   private static JCheckBox renderMinimapBox = new JCheckBox();
   private static JCheckBox renderTabsBox = new JCheckBox();

   public static JPanel getPanel() {
      return panel;
   }

   public static void refresh() {
      if (renderPlayersBox != null) {
         renderPlayersBox.setSelected(Config.renderPlayers);
      }

      if (renderNpcsBox != null) {
         renderNpcsBox.setSelected(Config.renderNpcs);
      }

      if (renderGfxBox != null) {
         renderGfxBox.setSelected(Config.renderGfx);
      }

      if (renderSceneBox != null) {
         renderSceneBox.setSelected(Config.renderScene);
      }

      if (renderTileOverlaysBox != null) {
         renderTileOverlaysBox.setSelected(Config.renderTileOverlays);
      }

      if (renderTileUnderlaysBox != null) {
         renderTileUnderlaysBox.setSelected(Config.renderTileUnderlays);
      }

      if (renderTileRenderablesBox != null) {
         // The one toggle kept in RenderSettings instead of Config; its handler below writes back
         // to the same field.
         renderTileRenderablesBox.setSelected(RenderSettings.renderTileRenderables);
      }

      if (renderEntityUpdatesBox != null) {
         renderEntityUpdatesBox.setSelected(Config.renderEntityUpdates);
      }

      if (renderHintIconsBox != null) {
         renderHintIconsBox.setSelected(Config.renderHintIcons);
      }

      if (renderOverlaysBox != null) {
         renderOverlaysBox.setSelected(Config.renderOverlays);
      }

      if (renderCustomOverlayBox != null) {
         renderCustomOverlayBox.setSelected(Config.renderCustomOverlay);
      }

      if (renderChatBox != null) {
         renderChatBox.setSelected(Config.renderChat);
      }

      if (renderMinimapBox != null) {
         renderMinimapBox.setSelected(Config.renderMinimap);
      }

      if (renderTabsBox != null) {
         renderTabsBox.setSelected(Config.renderTabs);
      }
   }

   public static JPanel buildPanel() {
      panel.setBorder(new LineBorder(new Color(44, 44, 44)));
      // With the null layout set below, these bounds alone fix where the panel sits: x 771, y 31,
      // 231 wide and 503 tall.
      panel.setBounds(771, 31, 231, 503);
      panel.setOpaque(false);
      // A null layout means every child needs explicit bounds, as the labels here get and as each
      // OptionsBuilder row receives through its position number.
      panel.setLayout(null);
      // Starts hidden; nothing in this class makes it visible.
      panel.setVisible(false);
      JLabel titleLabel = new JLabel("Render Toggles");
      titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
      titleLabel.setForeground(Color.WHITE);
      // The title starts at x 35 to clear the close icon at x 8.
      titleLabel.setFont(new Font("Arial", Font.BOLD, 12));
      titleLabel.setBounds(35, 7, 180, 22);
      panel.add(titleLabel);
      JLabel closeLabel = new JLabel(Assets.closeIcon, SwingConstants.CENTER);
      // The dark gray background shows only while the label is opaque, which the hover handlers
      // switch on and off.
      closeLabel.setBackground(Color.DARK_GRAY);
      closeLabel.setBounds(8, 10, 12, 18);
      closeLabel.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent event) {
            // Closing is left to SettingsPanel.placeToggle with null; this listener does not hide
            // the panel itself.
            SettingsPanel.placeToggle(null);
         }

         public final void mouseEntered(MouseEvent event) {
            closeLabel.setOpaque(true);
            // Turning visibility off and on makes Swing repaint the label, so the changed opacity
            // shows at once.
            closeLabel.setVisible(false);
            closeLabel.setVisible(true);
         }

         public final void mouseExited(MouseEvent event) {
            // Exit reverses the hover: the label is transparent again, with the same visibility
            // flip to force a repaint.
            closeLabel.setOpaque(false);
            closeLabel.setVisible(false);
            closeLabel.setVisible(true);
         }
      });
      panel.add(closeLabel);
      // Checkbox rows step by 30 from 42 to 432, and the screenshot button sits at 462, inside the
      // panel's 503 height.
      OptionsBuilder.addCheckBox(42, "Render players", renderPlayersBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Handlers here only set the flag; unlike the other option panels, none of them calls
            // a SettingsFiles save.
            Config.renderPlayers = renderPlayersBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(72, "Render npcs", renderNpcsBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderNpcs = renderNpcsBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(102, "Render gfx", renderGfxBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderGfx = renderGfxBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(132, "Render scene", renderSceneBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderScene = renderSceneBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(162, "Render tile overlays", renderTileOverlaysBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderTileOverlays = renderTileOverlaysBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(192, "Render tile underlays", renderTileUnderlaysBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderTileUnderlays = renderTileUnderlaysBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(222, "Render tile renderables", renderTileRenderablesBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Writes to RenderSettings, the same field refresh reads for this box.
            RenderSettings.renderTileRenderables = renderTileRenderablesBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(252, "Render Entity Updates", renderEntityUpdatesBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderEntityUpdates = renderEntityUpdatesBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(282, "Render Hint icons", renderHintIconsBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderHintIcons = renderHintIconsBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(312, "Render overlays", renderOverlaysBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderOverlays = renderOverlaysBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(342, "Render Custom Overlay", renderCustomOverlayBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderCustomOverlay = renderCustomOverlayBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(372, "Render chat", renderChatBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderChat = renderChatBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(402, "Render minimap", renderMinimapBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderMinimap = renderMinimapBox.isSelected();
         }
      });
      OptionsBuilder.addCheckBox(432, "Render tabs", renderTabsBox, panel, new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.renderTabs = renderTabsBox.isSelected();
         }
      });
      OptionsBuilder.addButton(462, "Screenshot", panel, new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SpriteExporter.saveBuffer();
         }
      });
      // Attached only after every child is added, so the frame receives the finished panel.
      ClientFrame.registerPanel(panel);
      // Returns the same shared panel that getPanel hands out.
      return panel;
   }
}
