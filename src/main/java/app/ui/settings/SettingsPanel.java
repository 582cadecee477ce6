/*
 * Builds and runs the client's settings side panel: a scroll pane with a title, a search field and
 * one row per ClientToggle constant. Each row has a checkbox that runs the constant's Action, or a
 * spacer icon when there is no Action, then its label, and an expand icon when the constant has an
 * options panel. Edits to the search field update the shared filterText and rebuild the rows from
 * case-insensitive substring matches on the labels, 30 pixels apart. Each checkbox is created once
 * and stored on its constant, so openPanel and placeToggle can move that one component between the
 * list and an options panel. createScrollPane must run before placeToggle or resizeAll, since both
 * use the scrollPane it assigns.
 */
package app.ui.settings;

import app.Client;
import app.Config;
import client.game.item.ItemDef;
import app.game.ui.Prayers;
import app.ui.Assets;
import app.ui.settings.ClientFrame;
import app.ui.ResizeLock;
import app.ui.options.AttackOptionsPanel;
import app.ui.options.CloseWarningOptions;
import app.ui.options.FishingOptions;
import app.ui.settings.options.GamechatOptions;
import app.ui.settings.options.GpuOptions;
import app.ui.options.GroundItems;
import app.ui.settings.options.HdOptions;
import app.ui.options.MenuSwapperPanel;
import app.ui.options.MinimapOrbsPanel;
import app.ui.options.NpcMarkerPanel;
import app.ui.options.NpcNamesPanel;
import app.ui.options.PictureInPicturePanel;
import app.ui.options.RenderTogglesPanel;
import app.ui.options.SkyColorOptions;
import app.ui.options.StretchOptions;
import app.ui.options.TileIndicatorOptions;
import app.ui.options.TileMarkerOptions;
import app.ui.options.TooltipOptionsPanel;
import app.ui.options.WildernessLinesOptions;
import app.ui.widgets.Colors;
import app.ui.widgets.DocumentChangeListener;
import app.ui.widgets.OptionsBuilder;
import app.ui.flat.FlatScrollPane;
import realm.SettingsFiles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.runelite.api.GameState;
import net.runelite.client.plugins.agility.AgilityPlugin;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.hd.HdPlugin;
import net.runelite.client.plugins.pip.PictureInPicturePlugin;
import net.runelite.client.ui.FontManager;

public final class SettingsPanel {
   /**
    * Assigned only by createScrollPane and null before that; placeToggle checks for null, but
    * resizeAll reads it without a check.
    */
   private static JScrollPane scrollPane;
   /**
    * Outer content panel with a null layout; its preferred height, set in createScrollPane,
    * decides how far the scroll pane can scroll.
    */
   private static JPanel settingsPanel = new JPanel();
   /**
    * Row container that rebuildList empties and refills in place, so the panel added to
    * settingsPanel stays the same object across searches.
    */
   private static JPanel listPanel = new JPanel();
   /**
    * Current search text, lower-cased only at comparison time; an empty string shows every
    * constant.
    */
   private static String filterText = "";

   /**
    * Shows the settings pane and puts entry's existing checkbox back at its row, for instance
    * after openPanel moved it into an options panel. The row is found by redoing the same filter
    * rebuildList uses, so the y matches: the third visible match gets offset 60 and y 110. If
    * entry is not among the current matches or has no checkbox yet, only the pane is shown.
    */
   public static void placeToggle(SettingsPanel.ClientToggle entry) {
      if(ClientFrame.instance != null && scrollPane != null) {
         ClientFrame.addSidePanel(scrollPane);
         if(entry != null && entry.toggle != null) {
            SettingsPanel.ClientToggle[] entries;
            int length;
            // entries matching the current search text
            if(filterText.length() <= 0) {
               entries = SettingsPanel.ClientToggle.values;
            } else {
               LinkedList matches = new LinkedList();
               String lower = filterText.toLowerCase();
               SettingsPanel.ClientToggle[] all = SettingsPanel.ClientToggle.values;
               int total = all.length;

               for(int k = 0; k < total; ++k) {
                  SettingsPanel.ClientToggle t;
                  // Case-insensitive substring match on the display label, not on the constant's
                  // identifier.
                  if((t = all[k]).name.toLowerCase().contains(lower)) {
                     matches.add(t);
                  }
               }

               // The zero-length array argument makes toArray return a ClientToggle array instead
               // of Object[].
               entries = (SettingsPanel.ClientToggle[])matches.toArray(new SettingsPanel.ClientToggle[0]);
            }

            length = entries.length;
            int offset = 0;

            for(int index = 0; index < length; ++index) {
               SettingsPanel.ClientToggle current;
               if((current = entries[index]) == entry) {
                  // Same x, y, width and height that rebuildList gives a checkbox, so the box
                  // lands exactly in its row.
                  current.toggle.setBounds(8, offset + 50, 23, 11);
                  // A Swing component has one parent, so adding the box here takes it out of the
                  // options panel it was in.
                  listPanel.add(current.toggle);
                  return;
               }

               // Skipped entries still take up a 30-pixel slot, keeping the offset equal to 30
               // times the visible index.
               offset += 30;
            }

         }
      }
   }

   /**
    * Switches the side area to the RenderTogglesPanel panel and refreshes it; does nothing if the
    * frame or that panel is absent.
    */
   public static void showCurrentPanel() {
      if(ClientFrame.instance != null) {
         if(RenderTogglesPanel.getPanel() != null) {
            ClientFrame.addSidePanel(RenderTogglesPanel.getPanel());
            RenderTogglesPanel.refresh();
         }
      }
   }

   public static JScrollPane createScrollPane() {
      // Height is fixed by the total constant count, not the filtered count: with 37 constants it
      // is 37 * 30 + 50 + 37 = 1197, which is the bottom edge of listPanel (y 37 plus height
      // 1160).
      settingsPanel.setPreferredSize(new Dimension(229, SettingsPanel.ClientToggle.values.length * 30 + 50 + 37));
      settingsPanel.setBackground(Colors.background);
      settingsPanel.setOpaque(true);
      // Null layout, so every child below needs its own setBounds or it will not be shown.
      settingsPanel.setLayout(null);
      JLabel titleLabel;
      (titleLabel = new JLabel("Settings tab")).setHorizontalAlignment(SwingConstants.LEFT);
      titleLabel.setForeground(Color.WHITE);
      titleLabel.setFont(FontManager.getRunescapeBoldFont());
      titleLabel.setBounds(7, 4, 200, 22);
      settingsPanel.add(titleLabel);
      JLabel tabDescription;
      (tabDescription = new JLabel("Configure your client features")).setHorizontalAlignment(SwingConstants.LEFT);
      tabDescription.setVerticalAlignment(SwingConstants.TOP);
      tabDescription.setForeground(Color.LIGHT_GRAY);
      tabDescription.setFont(FontManager.getRunescapeSmallFont());
      tabDescription.setBounds(7, 24, 200, 80);
      settingsPanel.add(tabDescription);
      JLabel searchIcon;
      (searchIcon = new JLabel(Assets.searchIcon, SwingConstants.CENTER)).setBackground(new Color(1447446));
      searchIcon.setBounds(7, 44, 22, 22);
      searchIcon.setOpaque(true);
      settingsPanel.add(searchIcon);
      JTextField searchField;
      (searchField = new JTextField()).setCaretColor(Color.LIGHT_GRAY);
      searchField.setSelectedTextColor(Color.LIGHT_GRAY);
      searchField.setSelectionColor(Colors.selection);
      searchField.setForeground(Color.LIGHT_GRAY);
      searchField.setBackground(new Color(1447446));
      searchField.setOpaque(true);
      searchField.setBorder(null);
      searchField.setBounds(29, 44, 180, 22);
      // Each change to the field's document copies the text and rebuilds the rows, so filtering
      // follows every keystroke.
      searchField.getDocument().addDocumentListener((DocumentChangeListener)(event) -> {
         filterText = searchField.getText();
         rebuildList();
      });
      settingsPanel.add(searchField);
      // rebuildList returns the listPanel it filled, so this keeps the same instance and only
      // fills it for the first time.
      listPanel = rebuildList();
      listPanel.setOpaque(false);
      listPanel.setLayout(null);
      // Placed at y 37 with rows starting at y 47 to 50 inside it, so the first row sits at about
      // y 87 on the pane, below the search field, which ends at 66.
      listPanel.setBounds(0, 37, 231, SettingsPanel.ClientToggle.values.length * 30 + 50);
      settingsPanel.add(listPanel);
      scrollPane = new FlatScrollPane(settingsPanel);
      scrollPane.getVerticalScrollBar().setUnitIncrement(8);
      scrollPane.setBorder(new LineBorder(new Color(44, 44, 44)));
      // Created hidden with fixed bounds; resizeAll later replaces the x and height.
      scrollPane.setBounds(771, 31, 231, 503);
      scrollPane.setVisible(false);
      OptionsBuilder.finish();
      return scrollPane;
   }

   /**
    * Clears listPanel and adds one row per matching constant at offset 30 * visible index:
    * checkbox at y offset+50, label at offset+47, expand icon at x 204 and y offset+46. A checkbox
    * is made only the first time its constant gets a row and is kept in entry.toggle; later
    * rebuilds just reposition it. Returns listPanel itself.
    */
   private static JPanel rebuildList() {
      listPanel.removeAll();
      SettingsPanel.ClientToggle[] entries;
      int length;
      if(filterText.length() <= 0) {
         entries = SettingsPanel.ClientToggle.values;
      } else {
         LinkedList matches = new LinkedList();
         String lower = filterText.toLowerCase();
         SettingsPanel.ClientToggle[] all = SettingsPanel.ClientToggle.values;
         int total = all.length;

         for(int k = 0; k < total; ++k) {
            SettingsPanel.ClientToggle t;
            if((t = all[k]).name.toLowerCase().contains(lower)) {
               matches.add(t);
            }
         }

         entries = (SettingsPanel.ClientToggle[])matches.toArray(new SettingsPanel.ClientToggle[0]);
      }

      length = entries.length;
      int offset = 0;

      for(int index = 0; index < length; ++index) {
         final SettingsPanel.ClientToggle entry;
         JCheckBox box;
         int hasAction;
         // hasAction is 1 when the constant has an Action and 0 otherwise; only constants with an
         // Action get a checkbox.
         if((hasAction = (entry = entries[index]).action != null?1:0) != 0) {
            if(entry.toggle == null) {
               (box = new JCheckBox()).setIcon(Assets.checkboxIcon);
               box.setSelectedIcon(Assets.checkboxSelectedIcon);
               box.setBounds(8, offset + 50, 23, 11);
               box.setOpaque(false);
               box.setLayout(null);
               // setAction wires the box so that a click runs the constant's actionPerformed,
               // which flips the setting the box stands for.
               box.setAction(entry.action);
               // Stored on the constant so placeToggle, openPanel and syncToggle all work on this
               // one component.
               entry.toggle = box;
            } else {
               entry.toggle.setBounds(8, offset + 50, 23, 11);
            }

            // If openPanel had moved the box into an options panel, adding it here pulls it back
            // into the list.
            listPanel.add(entry.toggle);
         } else {
            JLabel spacerLabel;
            (spacerLabel = new JLabel(Assets.spacerIcon, SwingConstants.CENTER)).setBounds(10, offset + 50, 23, 11);
            listPanel.add(spacerLabel);
         }

         JLabel nameLabel;
         (nameLabel = new JLabel(entry.name)).setHorizontalAlignment(SwingConstants.LEFT);
         nameLabel.setVerticalAlignment(SwingConstants.TOP);
         nameLabel.setForeground(Color.LIGHT_GRAY);
         nameLabel.setBounds(35, offset + 47, 200, 30);
         listPanel.add(nameLabel);
         // Only constants built with the three-argument constructor and a non-null panel get an
         // expand icon.
         if(entry.panel != null) {
            final JLabel expandLabel;
            (expandLabel = new JLabel(Assets.expandIcon, SwingConstants.CENTER)).setBounds(204, offset + 46, 12, 18);
            expandLabel.addMouseListener(new MouseAdapter() {
               @Override
               public final void mouseClicked(MouseEvent event) {
                  // Opens the constant's options panel and moves its checkbox there.
                  entry.openPanel();
               }

               @Override
               public final void mouseEntered(MouseEvent event) {
                  expandLabel.setIcon(Assets.expandHoverIcon);
               }

               @Override
               public final void mouseExited(MouseEvent event) {
                  expandLabel.setIcon(Assets.expandIcon);
               }
            });
            listPanel.add(expandLabel);
         }

         offset += 30;
      }

      // Hiding and reshowing the panel makes Swing repaint it with the new set of children.
      listPanel.setVisible(false);
      listPanel.setVisible(true);
      return listPanel;
   }

   /**
    * Each constant pairs a label with an Action that flips one setting and, in most cases, saves
    * it, plus an optional options panel. The panel factories run as constructor arguments during
    * enum initialisation, so every options panel is built and registered with ClientFrame the
    * first time ClientToggle is used. isEnabled reports the live value each Action flips, so a
    * checkbox can be synced to it.
    */
   public static enum ClientToggle {
      AGILITY_OBSTACLES("Agility obstacle markers", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Flips the flag by assignment inside the condition and reloads objects only when the
            // markers are turned on.
            if(AgilityPlugin.enableAgilityMarkers = !AgilityPlugin.enableAgilityMarkers) {
               AgilityPlugin.reloadObjects();
            }

            SettingsFiles.saveSettings();
         }
      }),
      ANIM_CHAT_ICONS("Animate chat icons", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.animateChatIcons = !Config.animateChatIcons;
            SettingsFiles.saveSettings();
         }
      }),
      ANIM_INV_TEXTURE("Animate inventory textures", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.animateInvTextures = !Config.animateInvTextures;
            // Clears ItemDef.cache after the flip so later lookups repopulate it under the new
            // value.
            ItemDef.cache.clear();
            SettingsFiles.saveSettings();
         }
      }),
      ATTACK_OPTIONS("Attack options", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.attackOptions = !Config.attackOptions;
            SettingsFiles.saveSettings();
         }
      }, AttackOptionsPanel.buildPanel()),
      BOUNTY_HUNTER("Bounty Hunter (overlay only)", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.bountyHunter = !Config.bountyHunter;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      CLOSE_WARNING("Close client warning", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.closeWarning = !Config.closeWarning;
            SettingsFiles.saveSettings();
         }
      }, CloseWarningOptions.build()),
      COMBAT_OVERLAY("Combat overlay box", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.combatOverlay = !Config.combatOverlay;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      EXP_DROPS("Exp counter (and exp drops)", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.instance.expDrops = !Client.instance.expDrops;
            SettingsFiles.saveSettings();
         }
      }),
      FISHING("Fishing", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.fishing = !Config.fishing;
            SettingsFiles.saveSettings();
         }
      }, FishingOptions.getPanel()),
      GAMECHAT_FILTER("Gamechat filter", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.gamechatFilter = !Client.gamechatFilter;
         }
      }, GamechatOptions.getPanel()),
      GPU("GPU", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Reads the current state through gpuActive(false) and asks for the opposite; HD
            // passes true in both places. This entry saves through saveGpuSettings rather than
            // saveSettings.
            Client.instance.setGpuMode(!Client.gpuActive(false), false);
            SettingsFiles.saveGpuSettings();
         }
      }, GpuOptions.getPanel()),
      GROUND_ITEMS("Ground item names", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.groundItems = !Config.groundItems;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }, GroundItems.getPanel()),
      HD("HD", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.instance.setGpuMode(!Client.gpuActive(true), true);
            SettingsFiles.saveSettings();
         }
      }, HdOptions.getPanel()),
      HD_MINIMAP("HD Minimap", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Flips the HD minimap flag, sets the game state to LOADING, then saves through
            // saveHdSettings.
            Client.setHdMinimap(!Client.isHdMinimap());
            Client.instance.setGameState(GameState.LOADING);
            SettingsFiles.saveHdSettings();
         }
      }),
      HIGHSCORE_LOOKUP("Highscore right-click lookup", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.highscoreLookup = !Config.highscoreLookup;
            SettingsFiles.saveSettings();
         }
      }),
      HP_HEADS("Hitpoints above heads", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.hitpointsOverHeads = !Config.hitpointsOverHeads;
         }
      }),
      INV_STATUS_BARS("Inventory status bars", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.instance.invStatusBars = !Client.instance.invStatusBars;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      INV_TAGS("Inventory tags", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.invTags = !Config.invTags;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      MENU_ENTRY_SWAP("Menu Entry Swapper", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.menuEntrySwapper = !Config.menuEntrySwapper;
            SettingsFiles.saveSettings();
         }
      }, MenuSwapperPanel.buildPanel()),
      MINIMAP_ORBS("Minimap Orbs", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.minimapOrbs = !Config.minimapOrbs;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }, MinimapOrbsPanel.buildPanel()),
      MOUSE_TOOLTIPS("Mouse tooltips", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.mouseTooltips = !Config.mouseTooltips;
            SettingsFiles.saveSettings();
         }
      }, TooltipOptionsPanel.getPanel()),
      NAMES_ABOVE_HEADS("Names above heads", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.namesAboveHeads = !Config.namesAboveHeads;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }, NpcNamesPanel.getPanel()),
      NIGHTMARE_CURSE("Nightmare cursed prayers", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.nightmareCurse = !Config.nightmareCurse;
            Prayers.refresh();
         }
      }),
      NPC_MARKER("Npc markers", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.npcMarkers = !Config.npcMarkers;
            SettingsFiles.saveMarkedNpcs();
         }
      }, NpcMarkerPanel.getPanel()),
      OPAQUE_CHAT("Opaque chat area (resizable)", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.opaqueChat = !Client.opaqueChat;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      OPAQUE_TAB("Opaque tab area (resizable)", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.opaqueTab = !Client.opaqueTab;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      PICTURE_IN_PICTURE("Picture-in-Picture mode", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            if(Config.pictureInPicture = !Config.pictureInPicture) {
               PictureInPicturePlugin.start();
            } else {
               PictureInPicturePlugin.stop();
            }

            SettingsFiles.saveSettings();
         }
      }, PictureInPicturePanel.getPanel()),
      RESIZE_LOCK("Resize lock (locks resolution)", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // The new state is the inverse of the frame's current resizability;
            // ResizeLock.unlocked mirrors it, and isEnabled reports its negation, so the box is
            // ticked when the resolution is locked.
            boolean unlocked = !ClientFrame.instance.isResizable();
            ClientFrame.instance.setResizable(unlocked);
            ResizeLock.unlocked = unlocked;
            // The chat message is sent only when Client.showResizeMessages is set.
            if(Client.showResizeMessages) {
               Client.instance.sendMessage("Your client\'s resolution is now " + (unlocked?"<col=00ff00>unlocked":"<col=ff0000>locked") + "</col>.", 0, "");
            }

         }
      }),
      ROOFTOPS("Rooftops (show/hide)", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.rooftops = !Config.rooftops;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      SHIFT_DROP("Shift to drop items", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.shiftDrop = !Config.shiftDrop;
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      SKILL_ORBS("Skilling XP orbs", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Client.instance.skillOrbs = !Client.instance.skillOrbs;
            SettingsFiles.saveSettings();
         }
      }),
      SKYBOX("Skybox Color", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            SkyColorOptions.skyColorEnabled = !SkyColorOptions.skyColorEnabled;
            SkyColorOptions.applySky();
            SettingsFiles.saveSettings();
         }
      }, SkyColorOptions.getPanel()),
      STRETCHED("Stretched mode", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Flips stretched mode and refreshes the client's stretch state, then the frame layout
            // only if the frame exists.
            Client.setStretched(!Client.isStretched());
            Client.instance.refreshStretch(true);
            if(ClientFrame.instance != null) {
               ClientFrame.instance.refreshLayout();
            }

            SettingsFiles.saveSettings();
         }
      }, StretchOptions.getPanel()),
      TILE_INDICATORS("Tile Indicators", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.tileIndicators = !Config.tileIndicators;
            SettingsFiles.saveSettings();
         }
      }, TileIndicatorOptions.getPanel()),
      TILE_MARKER("Tile markers", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.tileMarkers = !Config.tileMarkers;
            SettingsFiles.saveMarkedTiles();
         }
      }, TileMarkerOptions.getPanel()),
      WASD_CAM("WASD Camera", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            // Chained assignment: Config.wasdCamera and Client.wasdCameraActive both receive the
            // flipped value.
            Client.wasdCameraActive = Config.wasdCamera = !Config.wasdCamera;
            Client.instance.sendMessage("[@dre@CLIENT</col>] WASD Camera: " + (Config.wasdCamera?"@gre@Enabled":"@red@Disabled"), 0, "");
            Client.instance.refreshLayout();
            SettingsFiles.saveSettings();
         }
      }),
      WILDY_LINES("Wilderness Lines", new AbstractAction() {
         public final void actionPerformed(ActionEvent event) {
            Config.wildernessLines = !Config.wildernessLines;
            SettingsFiles.saveSettings();
         }
      }, WildernessLinesOptions.getPanel());

      /**
       * Label shown in the row and matched against the search text.
       */
      private String name;
      /**
       * Checkbox made lazily by rebuildList; null until the constant first appears in the list, so
       * callers check it before use.
       */
      private JCheckBox toggle;
      private Action action;
      /**
       * Options panel opened from the expand icon; null for constants built with the two-argument
       * constructor.
       */
      private JPanel panel;
      /**
       * Cached once, because values() returns a new array on every call; the list, the search and
       * the refresh all walk this shared array.
       */
      private static final SettingsPanel.ClientToggle[] values = values();

      private ClientToggle(String name, Action action) {
         this.name = name;
         this.action = action;
      }

      /**
       * Registers the panel with ClientFrame while the enum is being initialised, so registration
       * happens for each panel-carrying constant before any row exists.
       */
      private ClientToggle(String name, Action action, JPanel panel) {
         this.name = name;
         this.action = action;
         this.panel = panel;
         ClientFrame.registerPanel(panel);
      }

      public final String getLabel() {
         return this.name;
      }

      /**
       * Syncs every existing checkbox to its live setting and has each options panel reload its
       * fields. SettingsFiles.saveDisabled stays true for the whole pass and is reset in the
       * finally block, so it is cleared even if a refresh throws. Does nothing while
       * ClientFrame.instance is null.
       */
      public static void refreshAll() {
         if(ClientFrame.instance != null) {
            SettingsFiles.saveDisabled = true;

            try {
               SettingsPanel.ClientToggle[] entries;
               int count = (entries = values).length;

               for(int index = 0; index < count; ++index) {
                  SettingsPanel.ClientToggle entry;
                  (entry = entries[index]).syncToggle();
               }

               CloseWarningOptions.refresh();
               FishingOptions.refresh();
               GamechatOptions.refresh();
               GpuOptions.refresh();
               HdOptions.refresh();
               MenuSwapperPanel.loadSettings();
               MinimapOrbsPanel.loadSettings();
               TooltipOptionsPanel.loadSettings();
               NpcNamesPanel.refresh();
               NpcMarkerPanel.refresh();
               PictureInPicturePanel.refresh();
               StretchOptions.refresh();
               SkyColorOptions.refresh();
               TileIndicatorOptions.refresh();
               TileMarkerOptions.refresh();
               WildernessLinesOptions.refresh();
            } finally {
               SettingsFiles.saveDisabled = false;
            }

         }
      }

      /**
       * Only x and height are used: the settings pane, the render toggles panel and every options
       * panel are all placed at y 31 with width 231. This needs createScrollPane to have run and
       * RenderTogglesPanel.getPanel() to return a panel, since neither is null-checked.
       */
      public static void resizeAll(int x, int y, int width, int height) {
         SettingsPanel.scrollPane.setBounds(x, 31, 231, height);
         RenderTogglesPanel.getPanel().setBounds(x, 31, 231, height);

         SettingsPanel.ClientToggle[] entries;
         int count = (entries = values).length;

         for(int index = 0; index < count; ++index) {
            SettingsPanel.ClientToggle entry;
            // Constants without an options panel are skipped; the others are resized even if they
            // are not showing.
            if((entry = entries[index]).panel != null) {
               entry.panel.setBounds(x, 31, 231, height);
            }
         }

      }

      /**
       * Shows this constant's options panel in the side area and, if its checkbox exists, moves
       * that box to the panel's top-right at (197, 14). Because a component has one parent, the
       * box leaves the list until placeToggle or rebuildList adds it back.
       */
      public final void openPanel() {
         if(ClientFrame.instance != null && this.panel != null) {
            ClientFrame.addSidePanel(this.panel);
            if(this.toggle != null) {
               this.toggle.setBounds(197, 14, 23, 11);
               this.panel.add(this.toggle);
            }

         }
      }

      /**
       * setSelected changes only the box's state and does not fire its Action, so syncing never
       * flips or saves the setting again. Constants with no checkbox yet are skipped.
       */
      public final void syncToggle() {
         if(this.toggle != null) {
            this.toggle.setSelected(this.isEnabled());
         }

      }

      /**
       * Maps each constant to the value its Action flips. GPU and HD read the plugins'
       * isGpuEnabled flags instead of the gpuActive calls their Actions use, and RESIZE_LOCK
       * returns the negation of ResizeLock.unlocked. Each current constant has its own case; the
       * default returns false.
       */
      private boolean isEnabled() {
         switch(this) {
         case AGILITY_OBSTACLES:
            return AgilityPlugin.enableAgilityMarkers;
         case ANIM_CHAT_ICONS:
            return Config.animateChatIcons;
         case ANIM_INV_TEXTURE:
            return Config.animateInvTextures;
         case ATTACK_OPTIONS:
            return Config.attackOptions;
         case BOUNTY_HUNTER:
            return Config.bountyHunter;
         case CLOSE_WARNING:
            return Config.closeWarning;
         case COMBAT_OVERLAY:
            return Config.combatOverlay;
         case EXP_DROPS:
            return Client.instance.expDrops;
         case FISHING:
            return Config.fishing;
         case GAMECHAT_FILTER:
            return Client.gamechatFilter;
         case GPU:
            return GpuPlugin.isGpuEnabled;
         case GROUND_ITEMS:
            return Config.groundItems;
         case HD:
            return HdPlugin.isGpuEnabled;
         case HD_MINIMAP:
            return Client.isHdMinimap();
         case HIGHSCORE_LOOKUP:
            return Config.highscoreLookup;
         case HP_HEADS:
            return Config.hitpointsOverHeads;
         case INV_STATUS_BARS:
            return Client.instance.invStatusBars;
         case INV_TAGS:
            return Config.invTags;
         case MENU_ENTRY_SWAP:
            return Config.menuEntrySwapper;
         case MINIMAP_ORBS:
            return Config.minimapOrbs;
         case MOUSE_TOOLTIPS:
            return Config.mouseTooltips;
         case NAMES_ABOVE_HEADS:
            return Config.namesAboveHeads;
         case NIGHTMARE_CURSE:
            return Config.nightmareCurse;
         case NPC_MARKER:
            return Config.npcMarkers;
         case OPAQUE_CHAT:
            return Client.opaqueChat;
         case OPAQUE_TAB:
            return Client.opaqueTab;
         case PICTURE_IN_PICTURE:
            return Config.pictureInPicture;
         case RESIZE_LOCK:
            return !ResizeLock.unlocked;
         case ROOFTOPS:
            return Config.rooftops;
         case SHIFT_DROP:
            return Config.shiftDrop;
         case SKILL_ORBS:
            return Client.instance.skillOrbs;
         case SKYBOX:
            return SkyColorOptions.skyColorEnabled;
         case STRETCHED:
            return Client.isStretched();
         case TILE_INDICATORS:
            return Config.tileIndicators;
         case TILE_MARKER:
            return Config.tileMarkers;
         case WASD_CAM:
            return Config.wasdCamera;
         case WILDY_LINES:
            return Config.wildernessLines;
         default:
            return false;
         }
      }
   }
}
