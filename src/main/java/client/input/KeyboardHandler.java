/*
 * Turns AWT keyboard and focus callbacks into InputEvent objects queued for listeners, and handles
 * a set of client shortcuts directly on the AWT thread. Callbacks append to inputEvents under the
 * object lock, and the game side calls flush(), which swaps the two lists and dispatches the
 * drained events outside the lock. keyPressed runs a chain of checks only when
 * Config.hotkeyOptionEnabled is set: chat toggles, Ctrl shortcuts, smelting, selection and dialog
 * keys, Escape, then hotkey bindings. A key taken by any of these checks returns before it is
 * queued. keysDown tracks held codes so focus loss can queue their releases, and lastKeyChar lets
 * a press taken by a menu suppress the typed character that follows it.
 */
package client.input;

import app.Client;
import app.Config;
import client.core.gui.dialog.SelectionMenu;
import app.ui.panels.SmeltingMenu;
import client.input.event.InputEvent;
import client.input.event.InputListener;
import app.io.PacketBuffer;
import app.game.hotkeys.HotkeyBindings;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public final class KeyboardHandler implements FocusListener, KeyListener {
	// Double-buffered queues: AWT callbacks fill inputEvents, flush() drains processingEvents.
	private Collection<InputEvent> inputEvents;
	private Collection<InputEvent> processingEvents;
	/**
	 * Offered each event in index order by flush(). setPrimaryListener fills slot 0.
	 */
	private InputListener[] listeners;
	/**
	 * Indexed by AWT key code, so only codes 0 to 254 are tracked or queued. Larger codes are
	 * neither recorded nor passed to listeners.
	 */
	private boolean[] keysDown;
	/**
	 * Counts flush() swaps since the last fresh key press. keyPressed resets it to 0 only when the
	 * code was not already down, so auto-repeat presses leave it counting.
	 */
	public volatile int updateCount;
	/**
	 * Holds the character of a press that a menu or dialog consumed, or -1. keyTyped drops a valid
	 * typed event with that same character and then resets this field.
	 */
	private int lastKeyChar;

	public KeyboardHandler() {
		this.inputEvents = new ArrayList<InputEvent>(100);
		this.processingEvents = new ArrayList<InputEvent>(100);
		this.listeners = new InputListener[3];
		this.keysDown = new boolean[255];
		this.updateCount = 0;
		this.lastKeyChar = -1;
	}

	public final void attachTo(final Component component) {
		// Focus traversal keys are disabled so Tab and Shift+Tab reach keyPressed as ordinary keys
		// instead of moving focus.
		component.setFocusTraversalKeysEnabled(false);
		component.addKeyListener(this);
		component.addFocusListener(this);
	}

	/**
	 * Only the count and the swap are locked, so AWT callbacks can keep adding to the other buffer
	 * while this one is drained.
	 */
	public final void flush() {
		// After the swap, callbacks append to the other list, so they do not add to
		// processingEvents while it is iterated here.
		this.swapBuffers();
		for (final InputEvent event : this.processingEvents) {
			// Each event is offered to the listeners in array order and stops at the first whose
			// dispatch(...) call returns true.
			for (int index = 0; index < this.listeners.length && !event.dispatch(this.listeners[index]); ++index) {
			}
		}
		// Cleared so this list is empty when the next swap makes it the list that callbacks append
		// to.
		this.processingEvents.clear();
	}

	private synchronized void swapBuffers() {
		++this.updateCount;
		final Collection<InputEvent> temp = this.processingEvents;
		this.processingEvents = this.inputEvents;
		this.inputEvents = temp;
	}

	@Override
	public final synchronized void keyTyped(final KeyEvent event) {
		if (!event.isConsumed()) {
			char c;
			// NUL and CHAR_UNDEFINED, which come from keys with no character, are never queued,
			// but the event is still consumed below.
			if ((c = event.getKeyChar()) != '\0' && c != KeyEvent.CHAR_UNDEFINED) {
				boolean valid;
				// Accept ASCII, Latin-1 and the extra characters listed in PacketBuffer.charTable
				validCheck: {
					if (c > '\0' && c < '\u0080' || c >= '\u00a0' && c <= '\u00ff') {
						valid = true;
					} else {
						if (c != '\0') {
							for (final char allowed : PacketBuffer.charTable) {
								if (c == allowed) {
									valid = true;
									break validCheck;
								}
							}
						}
						valid = false;
					}
				}
				if (valid) {
					// Example: pressing '2' in a smelting menu with two options sets lastKeyChar
					// to '2' in keyPressed, so the typed '2' that follows is not queued as text.
					// Either way the marker is cleared.
					if (this.lastKeyChar != c) {
						this.inputEvents.add(new InputEvent(3, c));
					}
					this.lastKeyChar = -1;
				}
			}
			event.consume();
		}
	}

	@Override
	public final synchronized void keyReleased(final KeyEvent event) {
		final int code = event.getKeyCode();
		if (!event.isConsumed()) {
			this.lastKeyChar = -1;
			// A modifier flag is cleared only when the release reports that modifier up, so
			// releasing another key while Shift is held keeps shiftHeld true.
			if (!event.isAltDown()) {
				Client.altHeld = false;
			}
			if (!event.isControlDown()) {
				Client.ctrlHeld = false;
			}
			if (!event.isShiftDown()) {
				Client.shiftHeld = false;
			}
			if (code >= 0 && code < this.keysDown.length) {
				this.keysDown[code] = false;
				this.inputEvents.add(new InputEvent(2, code));
			}
		}
		event.consume();
	}

	public final void setPrimaryListener(final InputListener listener, final int category) {
		// Slot 0 is the first listener flush() offers each event, so this listener can stop events
		// before later slots see them.
		this.listeners[0] = listener;
	}

	@Override
	public final synchronized void focusGained(final FocusEvent event) {
		// Queued as type 4 with value 1. focusLost queues the same type with value 0.
		this.inputEvents.add(new InputEvent(4, 1));
	}

	@Override
	public final synchronized void focusLost(final FocusEvent event) {
		// Release events go to the focused component, so keys still down when focus leaves would
		// never see a release. A release is queued for each of them so listeners are not left with
		// stuck keys, and the modifier flags are cleared for the same reason.
		Client.altHeld = false;
		Client.ctrlHeld = false;
		Client.shiftHeld = false;
		for (int i = 0; i < this.keysDown.length; ++i) {
			if (this.keysDown[i]) {
				this.keysDown[i] = false;
				this.inputEvents.add(new InputEvent(2, i));
			}
		}
		// Queued last, so listeners see every synthetic release before the focus-loss event.
		this.inputEvents.add(new InputEvent(4, 0));
	}

	@Override
	public final synchronized void keyPressed(final KeyEvent event) {
		if (!event.isConsumed()) {
			final int code = event.getKeyCode();
			char c = event.getKeyChar();
			// Consuming here only marks the event. Processing continues because isConsumed was
			// checked on entry, and the press is still queued unless a later step returns.
			if (event.isAltDown()) {
				Client.altHeld = true;
				event.consume();
			}
			if (event.isControlDown()) {
				Client.ctrlHeld = true;
			}
			if (event.isShiftDown()) {
				Client.shiftHeld = true;
			}
			// With this option off, every check below is skipped and the press goes straight to
			// keysDown and the queue.
			if (Config.hotkeyOptionEnabled) {
				if (Config.enterTogglesChat) {
					final Client client = Client.instance;
					if (client.loginState == 0) {
						// Enter toggles chat mode; slash and semicolon only leave it.
						// This applies only while loginState is 0.
						if (code == KeyEvent.VK_ENTER && Client.isChatAvailable()) {
							Client.chatMode = !Client.chatMode;
							Client.chatDirty = true;
						}
						if (code == KeyEvent.VK_SLASH && Client.isChatAvailable() && Client.chatMode) {
							Client.chatMode = false;
							Client.chatDirty = true;
						}
						if (code == KeyEvent.VK_SEMICOLON && Client.isChatAvailable() && Client.chatMode) {
							Client.chatMode = false;
							Client.chatDirty = true;
						}
					}
				}
				// Each Ctrl shortcut returns before the press is queued, so neither listeners nor
				// keysDown see it. ctrlHeld may come from an earlier press and stays true until a
				// release without Ctrl.
				if (Client.ctrlHeld) {
					if (code == KeyEvent.VK_H) {
						Client.instance.actionSender.sendCommand("home");
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_T) {
						Client.instance.actionSender.sendCommand("ctrlt");
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_B) {
						Client.instance.actionSender.sendCommand("bank");
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_PAGE_UP) {
						Client.instance.actionSender.sendCommand("up");
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_PAGE_DOWN) {
						Client.instance.actionSender.sendCommand("down");
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_Y) {
						final Client client = Client.instance;
						// Replaces any chat text already typed with the command prefix instead of
						// appending to it.
						client.chatInput = "::yell ";
						Client.chatMode = false;
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_G) {
						final Client client = Client.instance;
						client.chatInput = "::gyell ";
						Client.chatMode = false;
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_C) {
						final Client client = Client.instance;
						// Copies the whole current chatInput to the system clipboard.
						final StringSelection selection = new StringSelection(client.chatInput);
						final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						clipboard.setContents(selection, null);
						Client.chatMode = false;
						event.consume();
						return;
					}
					if (code == KeyEvent.VK_V) {
						final Client client = Client.instance;
						try {
						    // Both the pasted text and the joined result are cut to 80 characters.
						    // For example, 70 typed characters plus a 30-character paste give 100,
						    // trimmed to 80.
						    String value = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
						    if (value.length() > 80) {
						        value = value.substring(0, 80);
						    }
						    client.chatInput += value;
						    if (client.chatInput.length() > 80) {
						        client.chatInput = client.chatInput.substring(0, 80);
						    }
						    Client.chatMode = false;
						}
						catch (HeadlessException | UnsupportedFlavorException | IOException ex) {
						    // On failure chatInput is left unchanged, and the key is still
						    // consumed below.
						    System.out.println("Failed Ctrl+V");
						}
						event.consume();
						return;
					}
				}
				boolean handled = false;
				smeltingKeys: {
					// While interfaceMode is 4 (and no amount prompt is open), every key is swallowed here, matched or not, and
					// never reaches the press queue. Space smelts only when exactly one option
					// exists; each digit needs at least that many options.
					if (Client.instance.interfaceMode == 4 && Client.instance.inputDialogState == 0) {
						// Example: with 3 options, '3' smelts index 2. '4' does nothing but is
						// still swallowed, and Space does nothing because it needs exactly one
						// option.
						final int count = SmeltingMenu.optionCount();
						if ((c == ' ' && count == 1) || (c == '1' && count > 0)) {
							SmeltingMenu.smeltItem(0);
							handled = true;
							break smeltingKeys;
						}
						if (c == '2' && count >= 2) {
							SmeltingMenu.smeltItem(1);
							handled = true;
							break smeltingKeys;
						}
						if (c == '3' && count >= 3) {
							SmeltingMenu.smeltItem(2);
							handled = true;
							break smeltingKeys;
						}
						if (c == '4' && count >= 4) {
							SmeltingMenu.smeltItem(3);
							handled = true;
							break smeltingKeys;
						}
						handled = true;
						break smeltingKeys;
					}
				}
				if (handled) {
					// Records the character so keyTyped drops the matching typed event instead of
					// adding the digit as text.
					this.lastKeyChar = c;
					event.consume();
					return;
				}
				boolean selected = false;
				selectionKeys: {
					if (Client.instance.interfaceMode == 5 && c >= '1' && c <= '8') {
						// Maps '1' to '8' onto indices 0 to 7, so '5' selects index 4. Other
						// characters fall through to the widget keys.
						SelectionMenu.select(c - '1');
						selected = true;
						break selectionKeys;
					}
					selected = false;
				}
				if (selected) {
					this.lastKeyChar = c;
					event.consume();
					return;
				}
				boolean widgetKeyUsed = false;
				widgetKeys: {
					// Skipped while an action is pending, while any interface mode is set, or when
					// no widget is active. Because each send sets actionPending, a second key
					// pressed before that flag is cleared sends nothing.
					if (Client.instance.actionPending || Client.instance.interfaceMode != 0 || Client.instance.activeWidget <= 0) {
						widgetKeyUsed = false;
						break widgetKeys;
					}
					// Space continues the dialog shown by the active widget
					if (c == ' ') {
						switch (Client.instance.activeWidget) {
							case 356: {
								Client.instance.actionSender.continueDialog(358);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 359: {
								Client.instance.actionSender.continueDialog(362);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 363: {
								Client.instance.actionSender.continueDialog(367);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 368: {
								Client.instance.actionSender.continueDialog(373);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 968: {
								Client.instance.actionSender.continueDialog(972);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 973: {
								Client.instance.actionSender.continueDialog(978);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 979: {
								Client.instance.actionSender.continueDialog(985);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 986: {
								Client.instance.actionSender.continueDialog(993);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 4261:
							case 4267:
							case 4272:
							case 4277:
							case 4282:
							case 4416:
							case 4443:
							case 6206:
							case 6211:
							case 6216:
							case 6221:
							case 6226:
							case 6231:
							case 6237:
							case 6242:
							case 6247:
							case 6253:
							case 6258:
							case 6263:
							case 7267:
							case 8267:
							case 12122:
							case 15264: {
								// These widgets are dismissed locally by clearing activeWidget,
								// and nothing is sent.
								Client.instance.activeWidget = -1;
								this.lastKeyChar = c;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 4882: {
								Client.instance.actionSender.continueDialog(4886);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 4887: {
								Client.instance.actionSender.continueDialog(4892);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 4893: {
								Client.instance.actionSender.continueDialog(4899);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							case 4900: {
								Client.instance.actionSender.continueDialog(4907);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break widgetKeys;
							}
							default: {
								// Space on any other widget falls through to the number-key
								// switch, which matches no case for it.
								break;
							}
						}
					}
					// Number keys pick an option in the active option dialog
					switch (Client.instance.activeWidget) {
						case 2459: {
							if (c == '1') {
								Client.instance.actionSender.selectOption(2461);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							if (c == '2') {
								Client.instance.actionSender.selectOption(2462);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							widgetKeyUsed = false;
							break;
						}
						case 2469: {
							if (c == '1') {
								Client.instance.actionSender.selectOption(2471);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							if (c == '2') {
								Client.instance.actionSender.selectOption(2472);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							if (c == '3') {
								Client.instance.actionSender.selectOption(2473);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							widgetKeyUsed = false;
							break;
						}
						case 2480: {
							if (c == '1') {
								Client.instance.actionSender.selectOption(2482);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							if (c == '2') {
								Client.instance.actionSender.selectOption(2483);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							if (c == '3') {
								Client.instance.actionSender.selectOption(2484);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							if (c == '4') {
								Client.instance.actionSender.selectOption(2485);
								Client.instance.actionPending = true;
								widgetKeyUsed = true;
								break;
							}
							widgetKeyUsed = false;
							break;
						}
						default: {
							widgetKeyUsed = false;
							break;
						}
					}
				}
				if (widgetKeyUsed) {
					this.lastKeyChar = c;
					event.consume();
					return;
				}
				// While an interface is open, Escape is always consumed,
				// but interfaces 51750, 6976 and 45000 stay open.
				if (code == KeyEvent.VK_ESCAPE && Config.escapeClosesInterface) {
					if (Client.openInterfaceId != -1) {
						if (Client.openInterfaceId != 51750 && Client.openInterfaceId != 6976 && Client.openInterfaceId != 45000) {
							Client.instance.closeInterface();
						}
						event.consume();
						return;
					}
					// With no interface open, Escape on tab 3 showing 26700 restores 3213 and
					// marks the tabs dirty. Otherwise Escape continues on to the hotkey bindings.
					if (Client.selectedTab == 3 && Client.tabInterfaceIds[3] == 26700) {
						Client.tabInterfaceIds[3] = 3213;
						Client.tabsDirty = true;
						event.consume();
						return;
					}
				}
				final Client client = Client.instance;
				// Bindings are checked only while loginState is 0. A true result means the binding
				// took the key, so the press is not queued.
				if (client.loginState == 0 && HotkeyBindings.handleKey(code)) {
					event.consume();
					return;
				}
			}
			if (code >= 0 && code < this.keysDown.length) {
				// Only a fresh press resets updateCount. Auto-repeat presses of a held key are
				// still queued as type 1 events but leave the count running.
				if (!this.keysDown[code]) {
					this.updateCount = 0;
				}
				this.keysDown[code] = true;
				this.inputEvents.add(new InputEvent(1, code));
			}
			event.consume();
		}
	}

	/**
	 * With allowExtended, accepts codes 32 to 126 and 191 to 255, and without it, 32 to 122. For
	 * example, 123 passes only with allowExtended, and 160 never passes.
	 */
	public static boolean isPrintable(final int code, final boolean allowExtended) {
		if (allowExtended) {
			if (code >= 32 && code <= 126) {
				return true;
			}
			if (code >= 191 && code <= 255) {
				return true;
			}
		} else if (code >= 32 && code <= 122) {
			return true;
		}
		return false;
	}
}
