package app.game.hotkeys;

import client.game.ui.Widget;
import app.Client;
import app.Config;
import realm.SettingsFiles;

public final class HotkeyBindings {
	
	public static final String[] KEY_NAMES = { "None", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12", "Esc" };
	/**
	 * KEY_CODES[i] is the key code for KEY_NAMES[i]: 112 to 123 are F1 to F12 and 27 is Esc. -1
	 * means no key.
	 */
	private static int[] KEY_CODES = { -1, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 27 };
	/**
	 * Slot j holds the key code bound to hotkey j, or -1 when unbound.
	 */
	public static int[] keyBindings;
	
	static {
		resetDefaults();
	}

	public static void resetDefaults() {
		keyBindings = new int[] {
				116, -1, -1, 112, 113, 114, 115, 117, 118, 119, 120, 121, 122, 123
		};
		Config.hotkeyOptionEnabled = true;
	}
	
	/**
	 * option indexes KEY_CODES, so option 0 unbinds the slot without clearing any other slot.
	 */
	public static void bindKey(int index, int option) {
		// A key can only be bound to one slot, so clear it from any other slot first.
		for (int j = 0; j < keyBindings.length; j++) {
			if (KEY_CODES[option] == keyBindings[j] && j != index && keyBindings[j] != -1) {
				keyBindings[j] = -1;
				// A slot's label widget sits at 53009 + 3 * slot; for example, slot 2 uses 53015.
				Widget.cache[53009 + 3 * j].label.setText("None");
			}
		}
		keyBindings[index] = KEY_CODES[option];
		SettingsFiles.saveSettings();
	}
	
	public static boolean handleKey(int key) {
		for (int j = 0; j < keyBindings.length; j++) {
			if (key == keyBindings[j]) {
				// The first slot holding the key wins. Returning false lets the caller handle the
				// key.
				Client.handleHotkey(j);
				return true;
			}
		}
		return false;
	}

	public static void refreshLabels() {
		for (int i = 0; i < KEY_NAMES.length; i++) {
			int code = keyBindings[i];
			String label = "None";
			// Key codes 112..123 are F1..F12, which sit at indices 1..12 of KEY_NAMES.
			if (code == 27 || code - 111 >= 0) {
				if (code == 27) {
					label = "Esc";
				} else {
					label = KEY_NAMES[code - 111];
				}
			}
			Widget.cache[53009 + 3 * i].label.setText(label);
		}
		Widget.cache[53006].toggled = Config.hotkeyOptionEnabled;
	}
}
