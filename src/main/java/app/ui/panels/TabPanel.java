package app.ui.panels;

import app.Client;
import client.game.config.GameSettings;
import client.game.item.ItemDef;
import app.sprite.Sprite;
import app.sprite.TitleMedia;
import client.game.ui.Widget;
import client.input.MouseHandler;

/**
 * Manages the item tab system: tab button sprites, dragging of a tab
 * icon, and sizing of the tab container widget and its children.
 *
 * Each tab is a widget (50300-50310) with an item array and an amount
 * array. The first item in a tab can provide the tab's icon.
 */
public final class TabPanel {

	/**
	 * Label rendering styles for tab slot sprites.
	 * Determines how the visible tab icon is generated.
	 */
	public enum TabLabelStyle {
		/** Uses the first item in the tab as the icon (default). */
		FIRST_ITEM_IN_TAB,
		/** Uses a numbered sprite per tab. */
		DIGIT,
		/** Uses a roman numeral sprite per tab. */
		ROMAN_NUMERAL
	}

	/** Widget IDs for the 10 tab slot widgets. */
	public static final int[] tabWidgetIds = { 50300, 50301, 50302, 50303, 50304, 50305, 50306, 50307, 50308, 50309 };
	/** Active label rendering style. */
	public static TabLabelStyle labelStyle = TabLabelStyle.FIRST_ITEM_IN_TAB;
	/** Index of the currently selected tab; 0 lays out all tabs. */
	public static int selectedTab = 0;
	/** Current search filter text (case-insensitive). */
	public static String filterText = "";

	/**
	 * Maps a tab button widget ID to its tab index, if that tab holds an item.
	 *
	 * @param buttonId the tab button widget ID (50070-50106, step 4)
	 * @return tab index (1-9) if the tab holds an item, -1 otherwise
	 */
	public static int findTabWithItems(int buttonId) {
		// Button IDs step by 4 from 50070, one per tab: 50082 gives offset 12, which is tab 3. Tab
		// 0 (50070) and IDs between the steps return -1.
		if(buttonId >= 50070 && buttonId <= 50106) {
			int offset = buttonId - 50070;
			if(offset % 4 != 0) {
				return -1;
			} else {
				int tabIndex = offset / 4;
				if(tabIndex == 0) {
					return -1;
				} else {
					Widget widget = Widget.cache[50300 + tabIndex];
					int firstItem = -1;
					for(int i = 0; i < widget.inventoryItems.length; i++) {
						// Slots store item ID + 1, so 0 means an empty slot. Item ID 0 also counts
						// as no item in the check below.
						if(widget.inventoryItems[i] > 0) {
							firstItem = widget.inventoryItems[i] - 1;
							break;
						}
					}
					return  firstItem > 0 ? tabIndex : -1;
				}
			}
		} else {
			return -1;
		}
	}

	/**
	 * Renders the tab slot icons in the tab bar, drawing a dragged tab icon
	 * last. Also configures the parent container's scroll size and child
	 * positions.
	 *
	 * @param x the base X position of the tab panel
	 * @param y the base Y position of the tab panel
	 */
	public static void drawTabs(int x, int y) {
		// Ends up as the first empty tab after tab 0; that tab becomes the "Create Tab" button.
		int emptyTab = 1;
		Sprite dragging = null;
		int draggingX = 0;
		int draggingY = 0;
		boolean anyempty = false;
		int btmX = x + 20;
		int xIteration = btmX;
		for(int index = 0; index < 10; index++) {
			Widget widget = Widget.cache[50300 + index];
			int firstItem = -1;
			int firstAmount = 0;
			for(int i = 0; i < widget.inventoryItems.length; i++) {
				if(widget.inventoryItems[i] > 0) {
					firstItem = widget.inventoryItems[i] - 1;
					firstAmount = widget.inventoryAmounts[i];
					break;
				}
			}
			Widget tabButton = Widget.cache[50070 + (index << 2)];
			// Tab 0 is always shown, even when it is empty.
			if(firstItem <= 0 && index != 0) {
				// values[1000 + index] is 1 for a hidden tab and 0 for a shown one.
				GameSettings.values[index + 1000] = 1;
				tabButton.sprite = TitleMedia.getSprite(206);
				tabButton.hidden = true;
				if(!anyempty) {
					anyempty = true;
					emptyTab = index;
				}
			} else {
				if(index == selectedTab) {
					tabButton.sprite = TitleMedia.getSprite(205);
				} else {
					tabButton.sprite = TitleMedia.getSprite(206);
				}
				GameSettings.values[1000 + index] = 0;
				tabButton.hidden = false;
				tabButton.actions = new String[] { "Select", index != 0 ? "Collapse" : null, null, null, null };
				if(index != 0) {
					Sprite icon = null;
					if(index == 10) {
						icon = TitleMedia.getSprite(126);
					} else {
						switch(labelStyle) {
							case FIRST_ITEM_IN_TAB:
								icon = ItemDef.render(firstItem, firstAmount, 0, 0, 0);
								break;
							case DIGIT:
								icon = TitleMedia.getSprite(219 + index);
								break;
							case ROMAN_NUMERAL:
								icon = TitleMedia.getSprite(210 + index);
								break;
							default:
								break;
						}
						if(icon != null) {
							icon.setIndex(index);
						}
					}
					if(icon != null) {
						// The dragged icon is only recorded here. It is drawn after every other
						// tab so that it appears on top.
						if((Client.instance.dragMode != 0) && (Client.instance.draggedIndex == icon.getIndex())) {
							if(findTabWithItems(Client.instance.draggedWidgetId) >= 0) {
								int dragX = MouseHandler.mouseX - Client.instance.dragStartX;
								int dragY = MouseHandler.mouseY - Client.instance.dragStartY;
								// The dragged icon is held between btmX and btmX + 430
								// horizontally and within 32 pixels up or down.
								if(xIteration + dragX < btmX) {
									dragX = btmX - xIteration;
								}
								if(xIteration + dragX > btmX + 430) {
									dragX = btmX + 430 - xIteration;
								}
								if(dragY > 32) {
									dragY = 32;
								} else if(dragY < -32) {
									dragY = -32;
								}
								draggingX = xIteration + dragX + 3;
								draggingY = y + dragY + 41;
								dragging = icon;
							} else {
								icon.drawSprite(xIteration + 3, y + 41);
							}
						} else {
							icon.drawSprite(xIteration + 3, y + 41);
						}
					}
				}
				// Only shown tabs advance the x position, so shown tabs pack left at 40-pixel
				// spacing and the create icon lands after the last one.
				xIteration += 40;
			}
		}
		if(GameSettings.values[1010] != 1) {
			Widget button = Widget.cache[50110];
			button.sprite = 10 == selectedTab ? TitleMedia.getSprite(123) : TitleMedia.getSprite(124);
			TitleMedia.getSprite(126).drawSprite(x + 438, y + 39);
		}
		if(anyempty) {
			GameSettings.values[emptyTab + 1000] = 0;
			Widget.cache[50070 + (emptyTab << 2)].actions = new String[] { "Create Tab", null, null, null, null };
			Widget.cache[50070 + (emptyTab << 2)].hidden = false;
			TitleMedia.getSprite(210).drawSprite(xIteration, y + 40);
		}
		if(dragging != null) {
			dragging.drawSprite(draggingX, draggingY);
		}
		// Every child is first hidden and reset; only the tabs being laid out are shown again
		// below.
		Widget parent = Widget.cache[5385];
		for(int child = 0; child < parent.children.length; child++) {
			parent.childX[child] = 40;
			parent.childY[child] = 0;
			Widget.cache[parent.children[child]].hidden = true;
		}
		parent.scrollMax = 500;
		if(selectedTab != 0) {
			Widget ticon = Widget.cache[50300 + selectedTab];
			ticon.hidden = false;
			// Each filled row adds 42 pixels, plus 30, with a floor of 207. For example, 3 rows
			// give 156, which is raised to 207, and 5 rows give 240.
			int siz = 42 * countFilledRows(ticon) + 30;
			if(siz < 207) {
				siz = 207;
			}
			parent.scrollMax = siz;
		} else {
			int filledRows = 0;
			int tabY = 0;
			for(int tab = 0; tab < 10; tab++) {
				Widget tabWidget = Widget.cache[50300 + tab];
				tabWidget.hidden = false;
				parent.childY[tab] = tabY;
				int rows = countFilledRows(tabWidget);
				// Tab heights are 42 * (rows + 1) for more than one row, 70 for one row and 40 for
				// an empty tab; 2 rows take 126 pixels.
				tabY = rows > 1 ? tabY + (rows + 1) * 42 : rows == 1 ? tabY + 70 : tabY + 40;
				filledRows += rows;
			}
			// With all tabs shown, scrollMax = 500 + 52 pixels per filled row across all tabs.
			parent.scrollMax += filledRows * 52;
		}
	}

	/**
	 * Counts the number of rows that have at least one item in a tab widget.
	 * Steps through each row of 10 and returns the count of non-empty rows.
	 *
	 * @param widget the tab widget to scan
	 * @return number of non-empty item rows
	 */
	private static int countFilledRows(Widget widget) {
		int count = 0;
		// A row is 10 slots and counts once any slot in it holds a positive value; counting stops
		// at the end of the filtered array.
		for(int row = 0; row < widget.getFilteredItems().length; row += 10) {
			boolean empty = true;
			for(int col = 0; col < 10; col++) {
				if(row + col >= widget.getFilteredItems().length) {
					return count;
				}
				if(widget.getFilteredItems()[row + col] > 0) {
					empty = false;
					break;
				}
			}
			if(!empty) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns true if the given widget ID is one of the tab widgets
	 * (50300-50310).
	 *
	 * @param widgetId the widget ID to check
	 * @return true if the ID is a tab widget
	 */
	public static boolean isTabWidget(int widgetId) {
		for(int id : tabWidgetIds) {
			if(id == widgetId) {
				return true;
			}
		}
		// 50310 is accepted as well as the IDs in tabWidgetIds.
		return widgetId == 50310;
	}

	/**
	 * Sets the search filter for the item tab contents.
	 * Only applies if the filter text has changed (case-insensitive).
	 *
	 * @param filter the new filter string
	 */
	public static void setFilter(String filter) {
		// The comparison ignores case, so a change of case only keeps the old filterText. A null
		// filter throws. All 11 widgets from 50300 to 50310 are refiltered.
		if(!filter.equalsIgnoreCase(filterText)) {
			filterText = filter;
			for(int i = 50300; i <= 50310; i++) {
				Widget.cache[i].applyFilter();
			}
		}
	}
}
