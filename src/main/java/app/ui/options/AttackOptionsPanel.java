/*
 * Builds a hidden, absolutely laid-out settings page with two combo boxes that choose how attack
 * entries are shown for players and for monsters. Each combo's selected index is the AttackOption
 * ordinal. When a new item is selected, the index is copied into Config, applied to a cached game
 * widget and saved. The restore methods push Config back into the combos, and once buildPanel has
 * attached the listeners, a changed index runs that same apply-and-save path.
 */
package app.ui.options;

import app.Config;
import client.game.ui.Widget;
import app.ui.Assets;
import app.ui.flat.FlatComboBoxUI;
import app.ui.settings.SettingsPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class AttackOptionsPanel {

	/**
	 * Panel and both combos are static and shared, so the restore methods and buildPanel work on
	 * the same components whatever order they are called in.
	 */
	private static JPanel panel = new JPanel();
	private static JComboBox<Enum<AttackOption>> playersCombo = new JComboBox<>(AttackOption.values);
	private static JComboBox<Enum<AttackOption>> monstersCombo = new JComboBox<>(AttackOption.values);
	
	/**
	 * setSelectedIndex throws IllegalArgumentException unless Config.playersAttackOption is
	 * between -1 and 3, matching the four AttackOption entries.
	 */
	public static void restorePlayersOption() {
		playersCombo.setSelectedIndex(Config.playersAttackOption);
	}
	
	public static void restoreMonstersOption() {
		// The same range rule applies here to Config.monstersAttackOption.
		monstersCombo.setSelectedIndex(Config.monstersAttackOption);
	}

	public static JPanel buildPanel() {
		panel.setBorder(new LineBorder(new Color(44, 44, 44)));
		panel.setBounds(771, 31, 231, 503);
		panel.setOpaque(false);
		panel.setLayout(null);
		panel.setVisible(false);

		JLabel optionsHeaderText = new JLabel("Attack options");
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
				// Clicking the back arrow passes this page's own toggle to
				// SettingsPanel.placeToggle.
				SettingsPanel.placeToggle(SettingsPanel.ClientToggle.ATTACK_OPTIONS);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Making the label opaque lets its DARK_GRAY background paint as a hover
				// highlight, and hiding then reshowing it makes Swing repaint it at once.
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

		// Players attack option
		JLabel playerLabel = new JLabel("Players");
		playerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		playerLabel.setForeground(Color.LIGHT_GRAY);
		playerLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		playerLabel.setBounds(10, 40, 180, 22);
		panel.add(playerLabel);
		playersCombo.setUI(new FlatComboBoxUI());
		playersCombo.setFont(new Font("Arial", Font.PLAIN, 11));
		playersCombo.setBounds(68, 41, 154, 22);
		playersCombo.addItemListener(e -> {
			// JComboBox also fires DESELECTED for the previous item on each change, so checking
			// for SELECTED keeps this body to one run per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				Config.playersAttackOption = playersCombo.getSelectedIndex();
				Widget playersWidget = Widget.cache[42554];
				// The combo index is reused as an index into the widget's own option array, so
				// that array must list its options in AttackOption order. For example, picking "
				// Hidden" stores 3 and applies getOptions()[3].
				playersWidget.attackOptions.setOption(playersWidget.attackOptions.getOptions()[Config.playersAttackOption]);
				realm.SettingsFiles.saveSettings();
			}
		});
		panel.add(playersCombo);

		// Monsters attack option
		JLabel monsterLabel = new JLabel("Monsters");
		monsterLabel.setHorizontalAlignment(SwingConstants.LEFT);
		monsterLabel.setForeground(Color.LIGHT_GRAY);
		monsterLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		monsterLabel.setBounds(10, 70, 180, 22);
		panel.add(monsterLabel);
		monstersCombo.setUI(new FlatComboBoxUI());
		monstersCombo.setFont(new Font("Arial", Font.PLAIN, 11));
		monstersCombo.setBounds(68, 71, 154, 22);
		monstersCombo.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				Config.monstersAttackOption = monstersCombo.getSelectedIndex();
				Widget monstersWidget = Widget.cache[42556];
				monstersWidget.attackOptions.setOption(monstersWidget.attackOptions.getOptions()[Config.monstersAttackOption]);
				realm.SettingsFiles.saveSettings();
			}
		});
		panel.add(monstersCombo);

		return panel;
	}

	public enum AttackOption {
		/**
		 * The leading space in each label is part of the combo's visible text, which comes from
		 * toString.
		 */
		DEPENDS_ON_COMBAT(" Depends on combat levels"),
		ALWAYS_RIGHT(" Always right-click"),
		LEFT_WHERE_AVAILABLE(" Left-click where available"),
		HIDDEN(" Hidden");

		private String name;
		/**
		 * Cached copy of values() that feeds both combos, so declaration order here fixes the
		 * indexes stored in Config.
		 */
		private static AttackOption[] values = values();

		private AttackOption(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}
}
