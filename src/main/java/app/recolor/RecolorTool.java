/*
 * Opens a Swing window that loads an item or NPC by id, collects the distinct face colors of its
 * models, and shows one row per color pairing the model color with its current recolored value.
 * Clicking a row's button opens a color picker; the chosen color is written into the shared
 * modifiedColors array, and the relevant caches are cleared so the model is rebuilt.
 * applyItemRecolor and applyNpcRecolor copy the loaded pair of arrays into any definition whose id
 * matches. The Copy button turns the changed pairs into recolorFrom/recolorTo assignment source.
 */
package app.recolor;

import app.Client;
import app.cache.Cache;
import app.util.ColorPalette;
import client.cache.npc.ModelDefinition;
import client.game.item.ItemDef;
import app.scene.PlayerAppearance;
import app.scene.SceneActor;
import app.scene.SceneObject;
import app.scene.model.ModelData;
import app.ui.color.ColorHex;
import app.ui.color.ColorPickerDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

/**
 * All state is static, so every window opened through openWindow reads and edits the same single
 * loaded recolor.
 */
public final class RecolorTool {
   // Represents the saved recolors
   private static short[] originalColors;
   /**
    * Parallel to originalColors: index i maps originalColors[i] to modifiedColors[i]. Both arrays
    * stay null until the first load, which the Copy button checks.
    */
   private static short[] modifiedColors;

   // Represents the current item or NPC
   private static int itemId = -1;
   /**
    * -1 marks "not loaded". A successful load sets one of itemId and npcId to the parsed id and
    * resets the other to -1, so at most one definition kind is recolored at a time.
    */
   private static int npcId = -1;

   /**
    * Builds the frame. The load buttons fill rowsPanel with one row per color, and every row's
    * picker writes back through the static arrays by index.
    */
   public static void openWindow(Component parent) {
      // --- Frame ---
      JFrame recolorFrame = new JFrame("Recolor Tool");
      recolorFrame.setSize(400, 300);
      recolorFrame.setLocationRelativeTo(parent);
      recolorFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      recolorFrame.setAlwaysOnTop(true);

      // --- Main Panel ---
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
      mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      recolorFrame.add(mainPanel);

      // --- Input Panel ---
      // Text field to enter the item or npc id
      JTextField idField = new JTextField();
      // Width is unbounded but height is pinned to the preferred height, so the BoxLayout row does
      // not stretch the field vertically.
      idField.setMaximumSize(new Dimension(Integer.MAX_VALUE, idField.getPreferredSize().height));
      idField.setToolTipText("Enter the item or npc ID");

      // Buttons to import the data
      JButton loadItemButton = new JButton("Load Item");
      JButton loadNpcButton = new JButton("Load NPC");

      // Modifies the layout
      JPanel inputPanel = new JPanel();
      inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.X_AXIS));
      inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      inputPanel.add(idField);
      inputPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      inputPanel.add(loadItemButton);
      inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      inputPanel.add(loadNpcButton);
      inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));

      mainPanel.add(inputPanel);
      mainPanel.add(Box.createRigidArea(new Dimension(0, 10)));

      // --- Output Panel ---
      JLabel statusLabel = new JLabel("Please load model data", SwingConstants.CENTER);
      statusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
      statusLabel.setForeground(Color.LIGHT_GRAY);

      mainPanel.add(statusLabel);
      mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

      JPanel rowsPanel = new JPanel();
      rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.Y_AXIS));
      mainPanel.add(rowsPanel);

      // --- Button Listeners ---
      loadItemButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent actionEvent) {
            String numberInput = idField.getText();

            // Validate input is a number
            if (numberInput.matches("\\d+")) {
               // Get item name and display it
               int id = Integer.parseInt(numberInput);
               // Clearing npcId first stops applyNpcRecolor from matching the previously loaded
               // NPC once item data is in use.
               npcId = -1;
               statusLabel.setText("[" + id + "] " + RecolorTool.getItemName(id));

               // Load the original and current colors
               short[][] recolorList = RecolorTool.getRecolorColors(id);
               // Index 0 holds the sorted distinct model colors and index 1 holds each color's
               // current target under the item's own recolor. Both arrays have the same length.
               originalColors = recolorList[0];
               modifiedColors = recolorList[1];
               // Set after the lookups above, so they leave the definition's own recolor in place.
               itemId = id;

               // Old rows are discarded. The new rows' ids are indices into the freshly loaded
               // arrays.
               rowsPanel.removeAll();
               for (int colorId = 0; colorId < originalColors.length; colorId++) {
                  RecolorTool.addColorRow(rowsPanel, String.valueOf(originalColors[colorId]), ColorPalette.hslToColor(originalColors[colorId]), ColorPalette.hslToColor(modifiedColors[colorId]), colorId);
               }

               // Refresh layout
               recolorFrame.pack();
               // pack sizes the frame to its rows, then 20 extra pixels of height are added below
               // them.
               recolorFrame.setSize(recolorFrame.getWidth(), recolorFrame.getHeight() + 20);
            } else {
               // Inform the user
               JOptionPane.showMessageDialog(recolorFrame, "Please enter a valid number.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            }
         }
      });

      loadNpcButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent actionEvent) {
            String numberInput = idField.getText();

            // Validate input is a number
            if (numberInput.matches("\\d+")) {
               // Get npc name and display it
               int id = Integer.parseInt(numberInput);
               itemId = -1;
               statusLabel.setText("[" + id + "] " + RecolorTool.getNpcName(id));

               // Load the colors
               originalColors = RecolorTool.getNpcColors(id);
               // Each NPC color starts at whatever the NPC definition already maps it to, so
               // unedited rows reproduce the existing look.
               modifiedColors = new short[originalColors.length];
               for (int colorId = 0; colorId < originalColors.length; colorId++) {
                  modifiedColors[colorId] = RecolorTool.getNpcColor(id, originalColors[colorId]);
               }
               npcId = id;

               // Set the rows
               rowsPanel.removeAll();
               for (int colorId = 0; colorId < originalColors.length; colorId++) {
                  RecolorTool.addColorRow(rowsPanel, String.valueOf(originalColors[colorId]), ColorPalette.hslToColor(originalColors[colorId]), ColorPalette.hslToColor(modifiedColors[colorId]), colorId);
               }

               // Refresh layout
               recolorFrame.pack();
               recolorFrame.setSize(recolorFrame.getWidth(), recolorFrame.getHeight() + 20);
            } else {
               JOptionPane.showMessageDialog(recolorFrame, "Please enter a valid number.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            }
         }
      });

      // --- Copy Button ---
      // Formats the recolor data in a usable itemDef or npcDef format. Clipboards the output as well as prints it to
      // the console.
      JButton copyButton = new JButton("Copy");
      copyButton.setAlignmentX(Component.CENTER_ALIGNMENT);

      copyButton.addActionListener(event -> {
         // Nothing is loaded yet, so there is nothing to copy.
         if (modifiedColors == null) {
            return;
         }
         // Get modified colors only
         LinkedList<Short> modifiedOnly = new LinkedList<>();
         LinkedList<Short> originalOnly = new LinkedList<>();
         // Only pairs that differ are emitted. For example, original {4316, 5714} with modified
         // {4316, 900} yields recolorFrom {5714} and recolorTo {900}. A color the definition
         // already recolors still differs from its original, so it is kept even if untouched here.
         for (int modifiedId = 0; modifiedId < modifiedColors.length; modifiedId++) {
            if (originalColors[modifiedId] != modifiedColors[modifiedId]) {
               originalOnly.add(originalColors[modifiedId]);
               modifiedOnly.add(modifiedColors[modifiedId]);
            }
         }

         // Format the data
         String originalColorsString = originalOnly.stream().map(String::valueOf).collect(Collectors.joining(", "));
         String modifiedColorsString = modifiedOnly.stream().map(String::valueOf).collect(Collectors.joining(", "));

         // After an NPC load itemId is -1, which selects npcDef. Before any load the handler has
         // already returned.
         String def = itemId >= 0 ? "itemDef" : "npcDef";

         String output =
                 def + ".recolorFrom = new short[] {" + originalColorsString + "};\n" +
                         def + ".recolorTo = new short[] {" + modifiedColorsString + "};";

         // Print to the console
         System.out.println(output);

         // Clipboard the copied data
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(output), null);
      });

      mainPanel.add(copyButton);

      recolorFrame.setVisible(true);
   }

   /**
    * Applies the recolor to the item definition
    * @param ityp The item definition
    * @return The recolored item definition
    */
   public static ItemDef applyItemRecolor(ItemDef ityp) {
      // The static arrays themselves are assigned, not copies, so later picker edits to
      // modifiedColors reach this definition object directly. Because originalColors covers every
      // model color and starts from the definition's own mapping, the definition's earlier
      // recolors are carried over.
      if (ityp.id == itemId) {
         ityp.recolorFrom = originalColors;
         ityp.recolorTo = modifiedColors;
      }

      return ityp;
   }

   /**
    * Applies the recolor to the npc definition
    * @param npc The npc definition
    * @return The recolored npc definition
    */
   public static ModelDefinition applyNpcRecolor(ModelDefinition npc) {
      if (npc.id == npcId) {
         npc.recolorFrom = originalColors;
         npc.recolorTo = modifiedColors;
      }

      return npc;
   }

   /**
    * Evicts this NPC's definition and every cached NPC model. It then re-resolves the definition
    * on each live actor with the loaded id, so actors stop holding the stale cached object. Null
    * actors and actors without a definition are skipped.
    */
   private static void refreshNpcs() {
      ModelDefinition.cache.remove(npcId);
      ModelDefinition.modelCache.clear();

      for (SceneActor actor : Client.instance.getNpcs()) {
         if (actor != null && actor.definition != null && actor.definition.id == npcId) {
            actor.definition = ModelDefinition.forId(npcId);
         }
      }
   }

   private static Color pickTextColor(Color color) {
      // Calculate perceived brightness
      double brightness = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255;

      // Return light gray for dark colors, black for bright colors
      return brightness < 0.5 ? Color.LIGHT_GRAY : Color.BLACK;
   }

   private static void updateButtonTextColor(JButton button) {
      Color bg = button.getBackground();
      button.setForeground(pickTextColor(bg));
   }

   static String getItemName(int itemId) {
      // With no cache store, placeholder text and colors let the window be exercised without game
      // data.
      if (Cache.store == null) {
         return "item name";
      }
      ItemDef ityp = ItemDef.lookup(itemId);
      return ityp.name;
   }

   static short[][] getRecolorColors(int itemId) {
      if (Cache.store == null) {
         // Both arrays are equal, so every placeholder row starts unchanged.
         return new short[][]{ {4316, 5714, 4820, 972, 815}, {4316, 5714, 4820, 972, 815} };
      }
      ItemDef ityp = ItemDef.lookup(itemId);
      // Sets collapse model ids shared between slots and colors shared between faces or models.
      // Each color gets exactly one row.
      HashSet<Integer> modelIds = new HashSet<>();
      HashSet<Short> uniqueColors = new HashSet<>();

// Add all positive model IDs to the set
      if (ityp.inventoryModel > 0) {
         modelIds.add(ityp.inventoryModel);
      }
      if (ityp.maleModel > 0) {
         modelIds.add(ityp.maleModel);
      }
      if (ityp.maleModel2 > 0) {
         modelIds.add(ityp.maleModel2);
      }
      if (ityp.femaleModel > 0) {
         modelIds.add(ityp.femaleModel);
      }
      if (ityp.femaleModel2 > 0) {
         modelIds.add(ityp.femaleModel2);
      }
      if (ityp.femaleModel3 > 0) {
         modelIds.add(ityp.femaleModel3);
      }
      if (ityp.maleModel3 > 0) {
         modelIds.add(ityp.maleModel3);
      }
      if (ityp.maleHeadModel > 0) {
         modelIds.add(ityp.maleHeadModel);
      }
      if (ityp.femaleHeadModel > 0) {
         modelIds.add(ityp.femaleHeadModel);
      }
      if (ityp.maleHeadModel2 > 0) {
         modelIds.add(ityp.maleHeadModel2);
      }
      if (ityp.femaleHeadModel2 > 0) {
         modelIds.add(ityp.femaleHeadModel2);
      }

// Iterate over the set of unique IDs
      for (Integer modelId : modelIds) {
         ModelData model = ModelData.load(modelId, 0);
         if (model != null && model.getFaceColors() != null) {
            // Reads getFaceCount entries from the face color array. Models that fail to load or
            // have no face colors contribute nothing.
            for (int colorId = 0; colorId < model.getFaceCount(); colorId++) {
               uniqueColors.add(model.getFaceColors()[colorId]);
            }
         }
      }

      List<Short> sortedColors = new ArrayList<>(uniqueColors);
      // Shorts sort as signed values, so packed colors with the top bit set are negative and come
      // first in the row order.
      Collections.sort(sortedColors);
      short[] originalColors = new short[sortedColors.size()];
      for (int colorId = 0; colorId < sortedColors.size(); colorId++) {
         originalColors[colorId] = sortedColors.get(colorId);
      }

      short[] modifiedColors = new short[originalColors.length];

      for (int colorId = 0; colorId < originalColors.length; colorId++) {
         short result = originalColors[colorId];

         if (ityp.recolorFrom != null && ityp.recolorTo != null) {
            // The scan neither breaks nor restarts, and it compares against the already replaced
            // value. With recolorFrom {5714, 5714} and recolorTo {100, 200}, 5714 ends as 200.
            // With recolorFrom {5714, 100} and recolorTo {100, 300}, 5714 becomes 100 and then
            // 300.
            for (int replacedId = 0; replacedId < ityp.recolorFrom.length; replacedId++) {
               if (ityp.recolorFrom[replacedId] == result) {
                  result = ityp.recolorTo[replacedId];
               }
            }
         }

         modifiedColors[colorId] = result;
      }

      return new short[][]{ originalColors, modifiedColors };
   }

   /**
    * colorText is the text drawn on the original box, and id is the index written into
    * modifiedColors.
    */
   static void addColorRow(JPanel parent, String colorText, Color originalColor, Color modifiedColor, int id) {
      // Panel for a single row
      JPanel rowPanel = new JPanel();
      rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
      rowPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

      // Box to show the original color
      JPanel originalColorBox = new JPanel() {
         @Override
         protected final void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            graphics.setColor(originalColor);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

            graphics.setColor(pickTextColor(originalColor));
            graphics.setFont(new Font("Arial", Font.BOLD, 12));
            FontMetrics fm = graphics.getFontMetrics();
            int textWidth = fm.stringWidth(colorText);
            int textHeight = fm.getAscent();

            // For the 100x30 box with ascent 12, the baseline y is (30 + 12) / 2 - 4 = 17, and x
            // is (100 - textWidth) / 2.
            graphics.drawString(colorText, (this.getWidth() - textWidth) / 2, (this.getHeight() + textHeight) / 2 - 4);
         }
      };
      originalColorBox.setPreferredSize(new Dimension(100, 30));
      originalColorBox.setMaximumSize(new Dimension(100, 30));
      originalColorBox.setBorder(new LineBorder(Color.BLACK));

      // Label between boxes
      JLabel arrowLabel = new JLabel("to");
      arrowLabel.setForeground(Color.LIGHT_GRAY);

      // The button's label is the hex form of its current color. The picker listener keeps the
      // label and background in step.
      JButton modifiedColorButton = new JButton("#" + ColorHex.toHex(modifiedColor).toUpperCase());
      modifiedColorButton.setBackground(modifiedColor);
      modifiedColorButton.setFocusable(false);
      modifiedColorButton.setPreferredSize(new Dimension(100, 30));
      modifiedColorButton.setMaximumSize(new Dimension(100, 30));

      updateButtonTextColor(modifiedColorButton);

      // Each row owns its own picker, created with the row's starting modified color.
      ColorPickerDialog picker = new ColorPickerDialog(
              SwingUtilities.windowForComponent(parent),
              modifiedColor,
              "Pick Color",
              true
      );

      modifiedColorButton.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            // The picker opens at the on-screen position of the rows panel.
            picker.setLocation(parent.getLocationOnScreen());
            picker.setVisible(true);
         }
      });

      // Handles the color selection
      picker.addListener(color -> {
         modifiedColorButton.setBackground(color);
         modifiedColorButton.setText("#" + ColorHex.toHex(color).toUpperCase());
         updateButtonTextColor(modifiedColorButton);

         // Pack the color into the engine's 16-bit HSL (hue bits 10-15, saturation 7-9, lightness 0-6)
         short recolor = ColorPalette.rgbToHsl(color);

         // id is the row index captured when the row was built, so the pick replaces the target
         // for originalColors[id] only.
         modifiedColors[id] = recolor;

         // Reset modified item or npc caches
         if (itemId != -1) {
            ItemDef.cache.remove(itemId);
            ItemDef.modelCache.remove(itemId);
            ItemDef.spriteCache.clear();
            SceneObject.modelCache.clear();
            PlayerAppearance.modelCache.clear();
         } else {
            // Taken whenever itemId is -1, which after any load means an NPC is loaded.
            refreshNpcs();
         }
      });

      // Confirming a color applies it as a selection
      picker.onApply(color -> {
         // Confirming in the picker feeds the color back through selectColor.
         picker.selectColor(color);
      });

      // Add components to the row panel
      rowPanel.add(originalColorBox);
      rowPanel.add(Box.createRigidArea(new Dimension(10, 0))); // spacing
      rowPanel.add(arrowLabel);
      rowPanel.add(Box.createRigidArea(new Dimension(10, 0))); // spacing
      rowPanel.add(modifiedColorButton);

      // Append to parent
      parent.add(rowPanel);
      parent.add(Box.createRigidArea(new Dimension(0, 10)));
   }

   static String getNpcName(int npcId) {
      if (Cache.store == null) {
         return "npc name";
      }
      ModelDefinition npc = ModelDefinition.forId(npcId);
      // Name comes straight from the definition fetched by forId.
      return npc.name;
   }

   static short[] getNpcColors(int npcId) {
      if (Cache.store == null) {
         return new short[]{ 4316, 5714, 4820, 972, 815 };
      }
      // One id bypasses the model scan and gets a fixed two-color list.
      if (npcId == 11779) {
         return new short[]{ 37, 45 };
      }
      ModelDefinition npc = ModelDefinition.forId(npcId);

      HashSet<Integer> ids = new HashSet<>();
      HashSet<Short> uniqueColors = new HashSet<>();

// Collect model IDs into the set
      if (npc.modelIds != null) {
         for (int modelId : npc.modelIds) {
            ids.add(modelId);
         }
      }
      if (npc.headModelIds != null) {
         for (int modelId : npc.headModelIds) {
            ids.add(modelId);
         }
      }

// Iterate over unique IDs
      for (Integer modelId : ids) {
         ModelData model = ModelData.load(modelId, 0);
         if (model != null && model.getFaceColors() != null) {
            for (int colorId = 0; colorId < model.getFaceCount(); colorId++) {
               uniqueColors.add(model.getFaceColors()[colorId]);
            }
         }
      }

      List<Short> sortedColors = new ArrayList<>(uniqueColors);
      // Sorted for the same stable row order as items. getNpcColor gives each one's current look.
      Collections.sort(sortedColors);
      short[] originalColors = new short[sortedColors.size()];

      for (int colorId = 0; colorId < sortedColors.size(); colorId++) {
         originalColors[colorId] = sortedColors.get(colorId);
      }

      return originalColors;
   }

   /**
    * The color the NPC's own recolor turns a model color into, as the item rows apply the item's:
    * if recolorFrom lists the color twice, the later entry wins.
    */
   static short getNpcColor(int npcId, short color) {
      // With no cache store the definition is null, and the loop condition returns the input color
      // unchanged. The same holds when the NPC has no recolorFrom.
      ModelDefinition npc = Cache.store == null ? null : ModelDefinition.forId(npcId);
      // The null checks sit in the loop condition, so a missing definition or recolor list ends
      // the loop before any array access. Matching runs against the updated color, so entries
      // chain as in getRecolorColors.
      for (int replacedId = 0; npc != null && npc.recolorFrom != null && replacedId < npc.recolorFrom.length; replacedId++) {
         if (npc.recolorFrom[replacedId] == color) {
            color = npc.recolorTo[replacedId];
         }
      }
      return color;
   }
}
