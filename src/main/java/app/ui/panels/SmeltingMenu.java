package app.ui.panels;

import app.Client;
import client.game.item.ItemDef;
import app.sprite.InterfaceFont;
import app.sprite.Sprite;
import app.sprite.TitleMedia;
import client.game.ui.Widget;
import graphics.raster.PixelRenderer;
import client.input.MouseHandler;

/**
 * Manages the smelting quantity selection menu, including the quantity
 * buttons (1/5/10/X/All), item sprite rendering, hover tooltips, and
 * starting a smelt for the clicked item.
 */
public final class SmeltingMenu {

	/** Quantity button labels (1, 5, 10, X, All). */
	private static final String[] QUANTITY_LABELS = { "1", "5", "10", "X", "All" };
	/** X positions for each quantity button label text. */
	private static final int[] labelX = { 327, 366, 406, 447, 486 };
	/** Currently selected quantity (e.g., "1", "5", "All"). */
	public static String selectedQuantity = "All";
	/** True when the player is being prompted to enter a custom quantity. */
	public static boolean awaitingQuantityInput = false;

	/** Item IDs shown in the menu, in display order. */
	private static int[] ITEM_IDS = { 2349, 2351, 2355, 2353, 2357, 2359, 2361, 2363 };

	/**
	 * -1 means nothing is hovered. handleClick acts on whatever the last updateHover call stored.
	 */
	private static int hoveredQuantityIndex = -1;
	private static int hoveredItemIndex = -1;

	/** The number of items the menu offers. */
	public static int optionCount() {
		return ITEM_IDS.length;
	}

	/**
	 * Returns a human-readable description of the currently hovered element
	 * in the smelting menu (quantity button or item).
	 *
	 * @return tooltip string, or empty string if nothing is hovered
	 */
	public static String describeSelection() {
		if(hoveredQuantityIndex >= 0 && hoveredQuantityIndex < QUANTITY_LABELS.length) {
			return "Select " + QUANTITY_LABELS[hoveredQuantityIndex];
		}
		if(hoveredItemIndex >= 0 && hoveredItemIndex < ITEM_IDS.length) {
			return "Smelt";
		}
		return "";
	}

	/**
	 * Updates the hovered element index based on current mouse position.
	 *
	 * @return true if the mouse is on a quantity button or item
	 */
	public static boolean updateHover() {
		// Mouse Y becomes relative to the menu top: 338 in fixed mode, and 165 above the canvas
		// bottom when resizable.
		int offsetY = !Client.instance.isResizable() ? 338 : Client.canvasHeight - 165;
		int originX = 0;
		int originY = 0;
		int mx = MouseHandler.mouseX;
		int my = MouseHandler.mouseY - offsetY;
		hoveredQuantityIndex = -1;
		hoveredItemIndex = -1;
		// Button i spans x 310 + 40i to +35 and y 15 to 45, inclusive. Buttons are tested before
		// items, and the first match wins.
		for(int qi = 0, qx = 310; qi < QUANTITY_LABELS.length; qi++, qx += 40) {
			if(mx >= originX + qx && mx <= originX + qx + 35 && my >= originY + 15 && my <= originY + 15 + 30) {
				hoveredQuantityIndex = qi;
				return true;
			}
		}
		int maxPerRow = ITEM_IDS.length;
		// All items sit in one row: item i spans x 14 + 62i to +58 and y 51 to 123.
		for(int ii = 0, ix = 14; ii < maxPerRow; ii++, ix += 62) {
			if(mx >= originX + ix && mx <= originX + ix + 58 && my >= originY + 51 && my <= originY + 51 + 72) {
				hoveredItemIndex = ii;
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles a left-click in the smelting menu.
	 * Quantity buttons change the selection (or open a text prompt for "X").
	 * Item clicks initiate the smelting action.
	 */
	public static void handleClick() {
		if(hoveredQuantityIndex >= 0 && hoveredQuantityIndex < QUANTITY_LABELS.length) {
			// Index 3 is "X". It opens an amount prompt titled from widget 31104 instead of
			// setting selectedQuantity here.
			if(hoveredQuantityIndex == 3) {
				awaitingQuantityInput = true;
				Client.instance.promptRaised = false;
				Client.instance.inputDialogState = 1;
				Client.instance.promptTitle = Widget.cache[31104].message;
				Client.instance.amountInput = "";
				Client.chatDirty = true;
			} else {
				selectedQuantity = QUANTITY_LABELS[hoveredQuantityIndex];
			}
		} else if(hoveredItemIndex >= 0 && hoveredItemIndex < ITEM_IDS.length) {
			smeltItem(hoveredItemIndex);
		}
	}

	/**
	 * Renders the smelting menu: header, quantity buttons with the
	 * currently selected quantity highlighted, and item sprites with
	 * a name tooltip for the hovered item.
	 *
	 * @param x unused
	 * @param y base Y coordinate
	 */
	public static void drawMenu(int x, int y) {
		int originX = 0;
		int originY = y;
		int mx = MouseHandler.mouseX;
		int my = MouseHandler.mouseY;
		Client.instance.titleFont.drawCenteredText(Widget.cache[31104].message, 155, originY + 45 - 15, 4206624, false);
		Client.instance.hintFont.drawCenteredText("Choose a quantity, then click an item to begin.", 143, originY + 60 - 15, 6312008, false);
		for(int qi = 0, qx = 310; qi < QUANTITY_LABELS.length; qi++, qx += 40) {
			// These hit boxes repeat updateHover's geometry and must stay in step with it.
			// drawMenu measures from y, whereas updateHover uses its own offset.
			boolean hovered = mx >= originX + qx && mx <= originX + qx + 35 && my >= originY + 15 && my <= originY + 15 + 30;
			boolean selected = selectedQuantity.equals(QUANTITY_LABELS[qi]);
			String label = QUANTITY_LABELS[qi];
			// "X: n" is shown and highlighted only when selectedQuantity is none of the fixed
			// labels, that is, a custom amount.
			if(qi == 3) {
				label = "X: " + selectedQuantity;
				selected = true;
				for(String q : QUANTITY_LABELS) {
					if(selectedQuantity.equals(q)) {
						label = "X";
						selected = false;
						break;
					}
				}
			}
			int bgSpriteId = !hovered && !selected ? 729 : 730;
			int labelColor = selected ? 16777215 : 4206624;
			TitleMedia.getSprite(bgSpriteId).drawSprite(originX + qx, originY + 15);
			if(qi == 3 && selected) {
				Client.instance.hintFont.drawCenteredText(label, originX + labelX[qi], originY + 50 - 15, labelColor, false);
			} else {
				Client.instance.labelFont.drawCenteredText(label, originX + labelX[qi], originY + 50 - 15, labelColor, false);
			}
		}
		int maxPerRow = ITEM_IDS.length;
		for(int ii = 0, ix = 14; ii < maxPerRow; ii++, ix += 62) {
			boolean hovered = mx >= originX + ix && mx <= originX + ix + 58 && my >= originY + 51 && my <= originY + 51 + 72;
			int bgId = hovered ? 752 : 751;
			TitleMedia.getSprite(bgId).drawSprite(originX + ix, originY + 51);
			Client.instance.indexFont.drawCenteredString("" + (ii + 1), originX + ix + 29, originY + 51 + 73 + 10, 4206624);
			Sprite itemSprite;
			int id = ITEM_IDS[ii];
			ItemDef item = ItemDef.lookup(id);
			int zoom = 0;
			if(item != null) {
				// Zoom is scaled down by 1.5 and truncated: 900 becomes 600.
				zoom = (int)(item.zoom / 1.5);
				String fullName = "(" + (ii + 1) + ") " + item.name;
				if(hovered) {
					InterfaceFont font = Client.instance.labelFont;
					int tipWidth = font.getTextWidth(fullName);
					int tipX = originX + ix + 29;
					int tipY = originY + 110 + 22;
					// The tooltip box is kept between 0 and 518. At the right edge it is placed so
					// that its right side lands exactly on 518; with width 100, tipX becomes 465.
					if(tipX - tipWidth / 2 - 2 <= 0) {
						tipX = tipWidth / 2 + 3;
					} else if(tipX - tipWidth / 2 - 2 + tipWidth + 5 > 518) {
						tipX = tipWidth / 2 - tipWidth + 515;
					}
					PixelRenderer.drawBorder(tipX - tipWidth / 2 - 2, tipY - 1, tipWidth + 4 + 1, 19, 0);
					PixelRenderer.fillRect(tipX - tipWidth / 2 - 1, tipY, tipWidth + 3, 17, 0xffffa0);
					font.drawCenteredText(fullName, tipX, tipY + 14, 0x605048, false);
				}
			}
			// The sprite is still requested when the item is null, using zoom 0.
			itemSprite = ItemDef.render(id, 1, zoom, 0, 0);
			if(itemSprite != null) {
				itemSprite.drawSprite(originX + ix + 29 - itemSprite.width / 2, originY + 36 - itemSprite.height / 2 + 48);
			}
		}
	}

	/**
	 * Executes the smelting action for the item at the given index.
	 * Computes the quantity from the selected quantity string ("All" means 28)
	 * and passes the item and quantity on.
	 *
	 * @param itemIndex index into ITEM_IDS
	 */
	public static void smeltItem(int itemIndex) {
		if(itemIndex >= ITEM_IDS.length) {
			return;
		}
		int itemId = ITEM_IDS[itemIndex];
		int count = 0;
		try {
			// "All" sends 28; any text that is not a number falls back to 1.
			if(selectedQuantity.equals("All")) {
				count = 28;
			} else {
				count = Integer.parseInt(selectedQuantity);
			}
		} catch(NumberFormatException nfe) {
			nfe.printStackTrace();
			count = 1;
		}
		Client.instance.actionSender.sendItemQuantity(itemId, count);
		Client.instance.inputDialogState = 0;
	}

	/** Creates the prompt text widget for a custom smelting quantity. */
	public static void openSmeltPrompt() {
		// This must run before drawMenu or handleClick, which read this widget's message as the
		// title.
		Widget.addText(31104, "How many would you like to smelt?", Widget.fonts, 2, 4206624, true, false);
	}
}
