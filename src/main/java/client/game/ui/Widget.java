package client.game.ui;

import app.game.hotkeys.HotkeyBindings;
import app.sprite.InterfaceFont;
import app.sprite.Sprite;
import app.ui.options.AttackOptionsPanel;
import app.ui.options.AttackOptionsPanel.AttackOption;
import client.game.item.ItemDef;
import app.ui.panels.TabPanel;

/**
 * The interface widgets, indexed by id in {@link #cache}: text, sprite buttons, item containers,
 * scroll containers, drop-down menus and check boxes.
 */
public final class Widget {

	/** Every widget by id; null where no widget exists. */
	public static Widget[] cache = new Widget[60000];
	/** The interface fonts by font index, handed to {@link #addText}, which keeps only the text; nothing fills them. */
	public static InterfaceFont[] fonts;

	public String message;
	public Sprite sprite;
	public boolean hidden;
	public String[] actions;
	/** Item id + 1 per slot, 0 for an empty slot. */
	public int[] inventoryItems;
	public int[] inventoryAmounts;
	private int[] filteredItems;
	public int[] children;
	public int[] childX;
	public int[] childY;
	public int scrollMax;
	/** The drop-down of a hotkey slot's widget. */
	public Dropdown label;
	public Dropdown attackOptions;
	public boolean toggled;

	/** Returns widget id, creating an empty one there first if there is none. */
	public static Widget get(int id) {
		if (cache[id] == null) {
			cache[id] = new Widget();
		}
		return cache[id];
	}

	/** Creates or overwrites text widget id; its callers draw it, so the font and style it is given are not kept. */
	public static void addText(int id, String text, InterfaceFont[] fonts, int fontIndex, int colour, boolean centered, boolean shadow) {
		get(id).message = text;
	}

	/** Makes this an item container of the given number of slots. */
	private void addContainer(int slots) {
		inventoryItems = new int[slots];
		inventoryAmounts = new int[slots];
	}

	/**
	 * The items of this container that match {@link TabPanel#filterText}, in their slots; the
	 * other slots are 0.
	 */
	public int[] getFilteredItems() {
		return filteredItems != null ? filteredItems : inventoryItems;
	}

	/** Refilters the items by {@link TabPanel#filterText} (item name, any case). */
	public void applyFilter() {
		if (TabPanel.filterText.isEmpty()) {
			filteredItems = null;
			return;
		}
		String filter = TabPanel.filterText.toLowerCase();
		filteredItems = new int[inventoryItems.length];
		for (int i = 0; i < inventoryItems.length; i++) {
			ItemDef item = inventoryItems[i] > 0 ? ItemDef.lookup(inventoryItems[i] - 1) : null;
			if (item != null && item.name != null && item.name.toLowerCase().contains(filter)) {
				filteredItems[i] = inventoryItems[i];
			}
		}
	}

	/**
	 * Builds the widgets the client's own code addresses: the bank (tab containers 50300-50310,
	 * tab buttons 50070-50106 and 50110, scroll container 5385), the hotkey settings (53006,
	 * drop-downs 53009 + 3 * slot) and the attack option drop-downs 42554 and 42556.
	 */
	public static void createClientWidgets() {
		Widget bank = get(5385);
		bank.children = new int[10];
		bank.childX = new int[10];
		bank.childY = new int[10];
		for (int tab = 0; tab <= 10; tab++) {
			get(50300 + tab).addContainer(352);
			if (tab < 10) {
				bank.children[tab] = 50300 + tab;
				get(50070 + (tab << 2));
			}
		}
		get(50110);
		get(53006);
		for (int slot = 0; slot < HotkeyBindings.keyBindings.length; slot++) {
			get(53009 + 3 * slot).label = new Dropdown(HotkeyBindings.KEY_NAMES);
		}
		HotkeyBindings.refreshLabels();
		get(42554).attackOptions = new Dropdown(AttackOption.values());
		get(42556).attackOptions = new Dropdown(AttackOption.values());
		// With the drop-downs in place, the saved attack options reach them and the option page.
		AttackOptionsPanel.restorePlayersOption();
		AttackOptionsPanel.restoreMonstersOption();
	}

	/** A drop-down menu: its options. The option or text it is set to is not kept; nothing draws it. */
	public static final class Dropdown {

		private final Object[] options;

		public Dropdown(Object[] options) {
			this.options = options;
		}

		public Object[] getOptions() {
			return options;
		}

		public void setOption(Object option) {
		}

		public void setText(String text) {
		}
	}
}
