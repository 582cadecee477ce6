/*
 * Builds a hidden settings page of eight checkboxes that show or hide minimap orbs and buttons.
 * Each checkbox action copies its box's selected state into the matching Config flag, asks the
 * running client to refresh its layout, and then saves settings. loadSettings only pushes Config
 * into the boxes. buildPanel places rows 30 pixels apart starting at y 42, and when everything is
 * added it passes the panel to ClientFrame.registerPanel.
 */
package app.ui.options;

import app.Config;
import app.ui.Assets;
import app.ui.settings.ClientFrame;
import app.ui.widgets.OptionsBuilder;
import app.ui.settings.SettingsPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
* The Minimap Orbs panel
 */
public final class MinimapOrbsPanel {

	/**
	 * Panel and checkboxes are static, so loadSettings and buildPanel work on the same boxes
	 * whichever runs first.
	 */
	private static JPanel panel = new JPanel();
	private static JCheckBox hitpointsOrbCheckBox = new JCheckBox();
	private static JCheckBox prayerOrbCheckBox = new JCheckBox();
	private static JCheckBox runEnergyCheckBox = new JCheckBox();
	private static JCheckBox specialAttackCheckBox = new JCheckBox();
	private static JCheckBox moneyPouchCheckBox = new JCheckBox();
	private static JCheckBox teleportOrbCheckBox = new JCheckBox();
	private static JCheckBox worldMapCheckBox = new JCheckBox();
	private static JCheckBox wikiButtonCheckBox = new JCheckBox();

	/**
	 * Pushes Config into the checkboxes. setSelected fires no action, so neither refreshLayout
	 * nor saveSettings runs here.
	 */
	public static void loadSettings() {
		if (hitpointsOrbCheckBox != null)
			hitpointsOrbCheckBox.setSelected(Config.showHitpointsOrb);
		if (prayerOrbCheckBox != null)
			prayerOrbCheckBox.setSelected(Config.showPrayerOrb);
		if (runEnergyCheckBox != null)
			runEnergyCheckBox.setSelected(Config.showRunEnergy);
		if (specialAttackCheckBox != null)
			specialAttackCheckBox.setSelected(Config.showSpecialAttack);
		if (moneyPouchCheckBox != null)
			moneyPouchCheckBox.setSelected(Config.showMoneyPouch);
		if (teleportOrbCheckBox != null)
			teleportOrbCheckBox.setSelected(Config.showTeleportOrb);
		if (worldMapCheckBox != null)
			worldMapCheckBox.setSelected(Config.showWorldMap);
		if (wikiButtonCheckBox != null)
			wikiButtonCheckBox.setSelected(Config.showWikiButton);
	}

	public static JPanel buildPanel() {
		panel.setBorder(new LineBorder(new Color(44, 44, 44)));
		panel.setBounds(771, 31, 231, 503);
		panel.setOpaque(false);
		panel.setLayout(null);
		panel.setVisible(false);

		JLabel optionsHeaderText = new JLabel("Minimap Orbs");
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
				SettingsPanel.placeToggle(SettingsPanel.ClientToggle.MINIMAP_ORBS);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Opacity shows the DARK_GRAY hover background, and the hide/show pair forces an
				// immediate repaint.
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

		// The first argument is the row's y position, and each later row adds 30.
		OptionsBuilder.addCheckBox(42, "Show Hitpoints orb", hitpointsOrbCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reading isSelected keeps Config equal to the box even if they had drifted apart.
				// refreshLayout runs before saveSettings, and every row below follows the same
				// order.
				Config.showHitpointsOrb = hitpointsOrbCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(72, "Show Prayer orb", prayerOrbCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showPrayerOrb = prayerOrbCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(102, "Show Run Energy", runEnergyCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showRunEnergy = runEnergyCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(132, "Show Special Attack", specialAttackCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showSpecialAttack = specialAttackCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(162, "Show Money pouch", moneyPouchCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showMoneyPouch = moneyPouchCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(192, "Show Teleport orb", teleportOrbCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showTeleportOrb = teleportOrbCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(222, "Show World map", worldMapCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showWorldMap = worldMapCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		OptionsBuilder.addCheckBox(252, "Show Wiki button", wikiButtonCheckBox, panel, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Config.showWikiButton = wikiButtonCheckBox.isSelected();
				app.Client.instance.refreshLayout();
				realm.SettingsFiles.saveSettings();
			}
		});

		// Registration comes after all rows are added, so the panel handed over already holds
		// every checkbox.
		ClientFrame.registerPanel(panel);
		return panel;
	}
}
