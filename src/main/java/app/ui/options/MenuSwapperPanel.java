/*
 * Builds a hidden settings page with menu-swap toggles, a reset for per-NPC swaps, and a combo
 * that picks which bank amount becomes the left-click entry while shift is held. Each checkbox
 * action flips a Config flag and saves. The combo stores its index in Config.bankShiftOption and
 * rebuilds the withdraw and store option arrays in Config through updateBankMenuOptions.
 * loadSettings pushes Config into the controls and rebuilds those arrays too. Because the checkbox
 * actions negate the Config flag instead of reading the box, box and flag must already agree
 * before the first click.
 */
package app.ui.options;

import app.Config;
import app.ui.Assets;
import app.ui.widgets.Dialogs;
import app.ui.widgets.OptionsBuilder;
import app.ui.settings.SettingsPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
* The Menu Swapper panel
 */
public final class MenuSwapperPanel {

	/**
	 * All controls are static and shared, so loadSettings and buildPanel act on the same
	 * components in either order.
	 */
	private static JPanel panel = new JPanel();
	private static JCheckBox buryCheckBox = new JCheckBox();
	private static JCheckBox cleanCheckBox = new JCheckBox();
	private static JCheckBox swapNpcCheckBox = new JCheckBox();
	private static JCheckBox walkHereCheckBox = new JCheckBox();
	private static JComboBox<Enum<BankAmount>> bankShiftCombo = new JComboBox<>(MenuSwapperPanel.BankAmount.values());

	/**
	 * Ordinals run from ONE at 0 to ALL1 at 5 and line up with the cases in updateBankMenuOptions,
	 * because the combo index is what gets stored as bankShiftOption.
	 */
	public enum BankAmount {
		ONE("1"), FIVE("5"), TEN("10"), X("X"), ALL("All"), ALL1("All-but-one");
		private String option;

		private BankAmount(String option) {
			this.option = option;
		}

		public String toString() {
			return option;
		}
	};

	/**
	 * Rebuilds both arrays with the chosen amount moved to the front and the other entries after
	 * it. It is private and called only by loadSettings and the bank combo listener, so a later
	 * change to Client.withdrawAmount reaches the arrays only after one of those runs.
	 */
	private static void updateBankMenuOptions() {
		// A positive last-used amount gives a string such as "Withdraw-27". Zero or below gives
		// null, and that null is kept as an entry in the arrays.
		String withdrawOption = app.Client.withdrawAmount > 0 ? "Withdraw-" + app.Client.withdrawAmount : null;
		switch (Config.bankShiftOption) {
		// The default branch covers index 0 and any value outside 1 to 5, and gives the plain 1,
		// 5, 10 order.
		default:
			Config.bankWithdrawOptions = new String[]{"Withdraw-1", "Withdraw-5", "Withdraw-10",
					"Withdraw-All", "Withdraw-X", withdrawOption, "Withdraw-All but one"};
			Config.bankStoreOptions = new String[]{"Store-1", "Store-5", "Store-10", "Store-All", "Store-X", withdrawOption};
			break;
		case 1:
			Config.bankWithdrawOptions = new String[]{"Withdraw-5", "Withdraw-1", "Withdraw-10",
					"Withdraw-All", "Withdraw-X", withdrawOption, "Withdraw-All but one"};
			Config.bankStoreOptions = new String[]{"Store-5", "Store-1", "Store-10", "Store-All", "Store-X", withdrawOption};
			break;
		case 2:
			Config.bankWithdrawOptions = new String[]{"Withdraw-10", "Withdraw-1", "Withdraw-5",
					"Withdraw-All", "Withdraw-X", withdrawOption, "Withdraw-All but one"};
			Config.bankStoreOptions = new String[]{"Store-10", "Store-1", "Store-5", "Store-All", "Store-X", withdrawOption};
			break;
		case 3:
			// With no custom amount, "Withdraw-X" leads and the null slot stays at index 5 of the
			// withdraw array.
			if (withdrawOption == null) {
				Config.bankWithdrawOptions = new String[]{"Withdraw-X", "Withdraw-1", "Withdraw-5",
						"Withdraw-10", "Withdraw-All", withdrawOption, "Withdraw-All but one"};
				Config.bankStoreOptions = new String[]{"Store-X", "Store-1", "Store-5", "Store-10", "Store-All", withdrawOption};
			} else {
				// With an amount of 27, the withdraw array starts ["Withdraw-27", "Withdraw-1",
				// ...] and "Withdraw-X" moves to index 5. The store array also begins with that
				// same "Withdraw-27" string.
				Config.bankWithdrawOptions = new String[]{withdrawOption, "Withdraw-1", "Withdraw-5",
						"Withdraw-10", "Withdraw-All", "Withdraw-X", "Withdraw-All but one"};
				Config.bankStoreOptions = new String[]{withdrawOption, "Store-1", "Store-5", "Store-10", "Store-All", "Store-X"};
			}
			break;
		case 4:
			Config.bankWithdrawOptions = new String[]{"Withdraw-All", "Withdraw-1", "Withdraw-5",
					"Withdraw-10", "Withdraw-X", withdrawOption, "Withdraw-All but one"};
			Config.bankStoreOptions = new String[]{"Store-All", "Store-1", "Store-5", "Store-10", "Store-X", withdrawOption};
			break;
		case 5:
			Config.bankWithdrawOptions = new String[]{"Withdraw-All but one", "Withdraw-1", "Withdraw-5",
					"Withdraw-10", "Withdraw-All", "Withdraw-X", withdrawOption};
			// The store list has no all-but-one entry, so this case leads with Store-All, just as
			// case 4 does.
			Config.bankStoreOptions = new String[]{"Store-All", "Store-1", "Store-5", "Store-10", "Store-X", withdrawOption};
			break;
		}
	}

	/**
	 * JCheckBox.setSelected fires no action event, so the toggle actions and their saves do not
	 * run here.
	 */
	public static void loadSettings() {
		if (buryCheckBox != null)
			buryCheckBox.setSelected(Config.swapBury);
		if (cleanCheckBox != null)
			cleanCheckBox.setSelected(Config.swapClean);
		if (walkHereCheckBox != null)
			walkHereCheckBox.setSelected(Config.swapWalkHere);
		if (swapNpcCheckBox != null)
			swapNpcCheckBox.setSelected(Config.swapNpc);
		if (bankShiftCombo != null) {
			// setSelectedIndex throws IllegalArgumentException unless bankShiftOption is between
			// -1 and 5.
			bankShiftCombo.setSelectedIndex(Config.bankShiftOption);
			// Called directly, so the arrays match Config whether or not the combo's listener
			// fires on setSelectedIndex.
			updateBankMenuOptions();
		}
	}

	public static JPanel buildPanel() {
		panel.setBorder(new LineBorder(new Color(44, 44, 44)));
		panel.setBounds(771, 31, 231, 503);
		panel.setOpaque(false);
		panel.setLayout(null);
		panel.setVisible(false);

		JLabel optionsHeaderText = new JLabel("Menu Entry Swapper");
		optionsHeaderText.setHorizontalAlignment(SwingConstants.LEFT);
		optionsHeaderText.setForeground(Color.WHITE);
		optionsHeaderText.setFont(new Font("Arial", Font.BOLD, 12));
		optionsHeaderText.setBounds(35, 7, 180, 22);
		panel.add(optionsHeaderText);

		JLabel backLabel = new JLabel(Assets.backIcon, SwingConstants.CENTER);
		backLabel.setBackground(Color.DARK_GRAY);
		backLabel.setBounds(8, 10, 12, 18);
		backLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The back arrow hands this page's own toggle to SettingsPanel.placeToggle.
				SettingsPanel.placeToggle(SettingsPanel.ClientToggle.MENU_ENTRY_SWAP);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				backLabel.setOpaque(true);
				backLabel.setVisible(false);
				backLabel.setVisible(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				backLabel.setOpaque(false);
				backLabel.setVisible(false);
				backLabel.setVisible(true);
			}
		});
		panel.add(backLabel);

		// Bury items
		buryCheckBox.setIcon(Assets.uncheckedIcon);
		buryCheckBox.setSelectedIcon(Assets.checkedIcon);
		buryCheckBox.setBounds(10, 50, 23, 11);
		buryCheckBox.setOpaque(false);
		buryCheckBox.setLayout(null);
		buryCheckBox.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Flipping the flag rather than reading isSelected relies on loadSettings having
				// set the box from Config first. The same holds for the three checkboxes below.
				Config.swapBury = !Config.swapBury;
				realm.SettingsFiles.saveSettings();
			}
		});
		panel.add(buryCheckBox);
		JLabel buryText = new JLabel("Right click 'Bury' on items");
		buryText.setHorizontalAlignment(SwingConstants.LEFT);
		buryText.setForeground(Color.LIGHT_GRAY);
		buryText.setFont(new Font("Arial", Font.PLAIN, 12));
		buryText.setBounds(40, 44, 180, 22);
		panel.add(buryText);

		// Clean items
		cleanCheckBox.setIcon(Assets.uncheckedIcon);
		cleanCheckBox.setSelectedIcon(Assets.checkedIcon);
		cleanCheckBox.setBounds(10, 80, 23, 11);
		cleanCheckBox.setOpaque(false);
		cleanCheckBox.setLayout(null);
		cleanCheckBox.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.swapClean = !Config.swapClean;
				realm.SettingsFiles.saveSettings();
			}
		});
		panel.add(cleanCheckBox);
		JLabel cleanText = new JLabel("Right click 'Clean' on items");
		cleanText.setHorizontalAlignment(SwingConstants.LEFT);
		cleanText.setForeground(Color.LIGHT_GRAY);
		cleanText.setFont(new Font("Arial", Font.PLAIN, 12));
		cleanText.setBounds(40, 74, 180, 22);
		panel.add(cleanText);

		// Walk here menu option when shift holding NPCs
		walkHereCheckBox.setIcon(Assets.uncheckedIcon);
		walkHereCheckBox.setSelectedIcon(Assets.checkedIcon);
		walkHereCheckBox.setBounds(10, 110, 23, 11);
		walkHereCheckBox.setOpaque(false);
		walkHereCheckBox.setLayout(null);
		walkHereCheckBox.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
                Config.swapWalkHere = !Config.swapWalkHere;
                realm.SettingsFiles.saveSettings();
			}
		});
		panel.add(walkHereCheckBox);
		JLabel walkHereText = new JLabel("Left click 'Walk' (Hold shift)");
		walkHereText.setToolTipText("Changes left click option to 'Walk here' on NPCs while holding the shift key");
		walkHereText.setHorizontalAlignment(SwingConstants.LEFT);
		walkHereText.setForeground(Color.LIGHT_GRAY);
		walkHereText.setFont(new Font("Arial", Font.PLAIN, 12));
		walkHereText.setBounds(40, 104, 180, 22);
		panel.add(walkHereText);

		// Swap left click NPCs
		swapNpcCheckBox.setIcon(Assets.uncheckedIcon);
		swapNpcCheckBox.setSelectedIcon(Assets.checkedIcon);
		swapNpcCheckBox.setBounds(10, 140, 23, 11);
		swapNpcCheckBox.setOpaque(false);
		swapNpcCheckBox.setLayout(null);
		swapNpcCheckBox.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
                Config.swapNpc = !Config.swapNpc;
                realm.SettingsFiles.saveSettings();
			}
		});
		panel.add(swapNpcCheckBox);
		JLabel swapNpcText = new JLabel("Swap left click NPCs (Hold shift)");
		swapNpcText.setHorizontalAlignment(SwingConstants.LEFT);
		swapNpcText.setForeground(Color.LIGHT_GRAY);
		swapNpcText.setFont(new Font("Arial", Font.PLAIN, 12));
		swapNpcText.setBounds(40, 134, 180, 22);
		panel.add(swapNpcText);

		// Reset swapped NPC options
		JButton resetButton = new JButton("Reset all NPC swaps");
		resetButton.setBackground(Color.DARK_GRAY);
		resetButton.setForeground(Color.LIGHT_GRAY);
		resetButton.setBounds(10, 164, 160, 22);
		resetButton.setFocusable(false);
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Dialogs.confirm("Reset swapped NPC options", "Are you sure you want to reset all NPC options to default?", new ActionListener() {
					@Override
			        public void actionPerformed(ActionEvent e) {
						// Closes JOptionPane's shared root frame first. The collection is cleared
						// before saveNpcOptions, so the save writes the emptied collection.
						JOptionPane.getRootFrame().dispose();
						app.Client.swappedNpcOptions.clear();
						realm.SettingsFiles.saveNpcOptions();
			        }
			    });
			}
		});
		panel.add(resetButton);

		// Bank shift option
		OptionsBuilder.addComboBox(194, 100, "Bank shift option",
				"Configures the left click option for bank deposit/withdraw while holding shift", bankShiftCombo, panel, e -> {
			// The index is stored first so updateBankMenuOptions reads the new value, and the
			// arrays are rebuilt before settings are saved.
			Config.bankShiftOption = bankShiftCombo.getSelectedIndex();
			updateBankMenuOptions();
			realm.SettingsFiles.saveSettings();
		});

		return panel;
	}
}
