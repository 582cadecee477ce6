/*
 * Shows a looked-up player's stats as a fixed-position grid of 23 skill labels, with a detail area
 * below it. buildPanel creates the labels and must run before the other methods. searchPlayer, or
 * pressing Enter in the search field, clears the display and hands the normalised name to
 * PlayerStats.search, and updateStats writes a set of results into the grid. Hovering a skill
 * label fills the detail lines and progress bar for that skill from PlayerStats, while hovering
 * the overall label shows overall rank and experience instead. All state lives in static fields
 * shared by these methods.
 */
package app.ui.settings;

import app.Client;
import app.data.stats.PlayerStats;
import app.ui.Assets;
import app.ui.settings.ClientFrame;
import app.ui.widgets.Colors;
import app.util.Skills;
import app.util.StringCodec;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class SkillPanel {

	// skill panel components
	private static JPanel panel = new JPanel ();
	/**
	 * The placeholder texts are overwritten by hover or search before these labels are made
	 * visible.
	 */
	private static JLabel highlightLabel = new JLabel(), rankLabel = new JLabel("Rank: 338,933"), experienceLabel = new JLabel("Experience: 19,878"), skillNameLabel = new JLabel("Skill: Hunter"), expToLevelLabel = new JLabel("Exp to level (34): 346");
	private static JLabel totalLabel = new JLabel("-"), selectedLabel = new JLabel("-");
	/**
	 * Indexed by display position; the skill each position shows comes from
	 * PlayerStats.getSkillIndex. Only buildPanel fills it.
	 */
	private static JLabel[] skillLabels = new JLabel[23];
	/**
	 * Stays null until buildPanel runs, which searchPlayer checks before using it.
	 */
	private static JTextField searchField;
	private static JProgressBar progressBar = new JProgressBar();

	// set skill name label text
	public static void setSkillName(String s ) {
		skillNameLabel.setText(s);
	}

	// mouse listener
	private static MouseListener createHoverListener(int skill) {return new MouseAdapter() {
			// The skill index is fixed when the listener is created, and 590 selects the overall
			// branch instead of a per-skill lookup.
			@Override
			public final void mouseEntered(MouseEvent mouseEvent) {
				if (PlayerStats.getCurrent() == null) return; // ensure stats are loaded
				// The progress line is hidden first and re-shown only for levels 1 to 98.
				progressBar.setVisible(false);
				expToLevelLabel.setVisible(false);
				if (skill == 590 )  {
					skillNameLabel.setText("Skill: Overall");
					rankLabel.setText("Rank: " + PlayerStats.getOverallRank());
					experienceLabel.setText("Experience: " + NumberFormat.getInstance(Locale.ENGLISH).format(PlayerStats.getOverallXp()));
					rankLabel.setVisible(true);
					skillNameLabel.setVisible(true);
					experienceLabel.setVisible(true);
					return;
				}
				int cl = PlayerStats.getLevel(skill);
				int nl = cl + 1;
				int cle = Client.experienceForLevel(cl);
				int nle = Client.experienceForLevel(nl);
				int xp = PlayerStats.getXp(skill);
				// Example with thresholds of 1,000 xp for the current level and 1,200 for the
				// next, and 1,150 xp held: levelXpRequired is 200 and totalXpRequired is 150. The
				// bar shows 150 * 100 / 200 = 75 and the label shows 50 remaining. Multiplying
				// before the integer division keeps the percentage from truncating to zero.
				int levelXpRequired = nle - cle;
				int totalXpRequired = xp - cle;
				int remainingXp = nle - xp;
				skillNameLabel.setText("Skill: " + Skills.names[skill]);
				rankLabel.setText("Rank: " + NumberFormat.getInstance(Locale.ENGLISH).format(PlayerStats.getRank(skill)));
				experienceLabel.setText("Experience: " + NumberFormat.getInstance(Locale.ENGLISH).format(PlayerStats.getXp(skill)));
				// Outside levels 1 to 98, the bar and the remaining-xp line stay hidden.
				if (cl > 0 && cl <= 98) {
					expToLevelLabel.setText("Exp to level(" + nl + "): " + NumberFormat.getInstance(Locale.ENGLISH).format(remainingXp));
					progressBar.setMaximum(100);
					progressBar.setValue(totalXpRequired * 100 / levelXpRequired);
					progressBar.setVisible(true);
					expToLevelLabel.setVisible(true);
				} else {
					progressBar.setVisible(false);
					expToLevelLabel.setVisible(false);
				}
				rankLabel.setVisible(true);
				skillNameLabel.setVisible(true);
				experienceLabel.setVisible(true);
			}
			// Nothing is reset on exit, so the last hovered skill's details stay shown.
			@Override
			public final void mouseExited(MouseEvent mouseEvent) {
			}
		};
	}

	// show stats in display table
	public static void updateStats(int overallRank, int overallLevel, int overallXp, int hpMax, int[] skillLevels, int[] skillXp) {
		int y = 40;
		int x = 37;

		// The highlight position comes from overallRank. Values 2 to 4 give the top row at x =
		// rank * 47 - 10 (rank 3 gives 131, 40). Values 5 to 8 give the row at y = 65 with x =
		// (rank - 4) * 47 - 10 (rank 6 gives 84, 65). Any other value keeps 37, 40.
		if (overallRank > 1 && overallRank <= 4) x = overallRank * 47 - 10;
		if (overallRank > 4 && overallRank <= 8) {
			x = (overallRank -4) * 47 - 10;
			y = 65;
		}
		highlightLabel.setBounds(x, y, 19, 20);
		highlightLabel.setVisible(true);
		skillNameLabel.setVisible(false);

		// The overall label shows "[level] xp", and the total label shows hpMax as given.
		selectedLabel.setText("[" + overallLevel + "] " + overallXp);
		totalLabel.setText("" + hpMax);

		// skillXp.length drives the loop, so it must not exceed the 23 labels. Both arrays are
		// read at the mapped index, not at i.
		for(int i = 0; i < skillXp.length; i++) {
			int skill = PlayerStats.getSkillIndex(i);
			skillLabels[i].setText("[" + skillLevels[skill] + "] " + skillXp[skill]);
		}
	}

	// search for player
	public static void searchPlayer(String input) {
		// Returns without doing anything while ClientFrame.instance is null or before buildPanel
		// has created the field.
		if (ClientFrame.instance == null || searchField == null) return;
		ClientFrame.instance.showSkills();
		// The name goes through StringCodec.encode and then decode, and that result is both shown
		// in the field and searched.
		searchField.setText( StringCodec.decode ( StringCodec.encode(input) ) );

		// reset ui elements
		skillNameLabel.setText("Please wait...");
		skillNameLabel.setVisible(true);
		for(int i = 0; i < skillLabels.length; i++) skillLabels[i].setText("-");
		selectedLabel.setText("-");
		totalLabel.setText("-");
		progressBar.setVisible(false);
		rankLabel.setVisible(false);
		experienceLabel.setVisible(false);
		expToLevelLabel.setVisible(false);
		highlightLabel.setVisible(false);
		// Mirrors the search field's Enter handler, so changes to the reset steps belong in both
		// places.
		PlayerStats.search(searchField.getText());
	}

	public static JPanel buildPanel() {

		// create mouse listeners for skills
		for(int i = 0; i < skillLabels.length; i++) {
			// Each label's hover listener is bound to the same mapped skill index that updateStats
			// uses for that position, so the grid value and the hover details refer to one skill.
			skillLabels[i] = new JLabel();
			skillLabels[i].setText("-");
			skillLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
			skillLabels[i].setFont(new Font("Arial", Font.BOLD, 11));
			skillLabels[i].setForeground(Color.LIGHT_GRAY);
			skillLabels[i].addMouseListener(createHoverListener(PlayerStats.getSkillIndex(i)));
		}

		// build skill panel
		panel.setBorder(new LineBorder(new Color(44, 44, 44)));
		panel.setOpaque(false);
		panel.setBounds(771, 31, 231, 503);
		panel.setLayout(null);
		panel.setVisible(false);

		// build player search input box
		searchField = new JTextField();
		// Runs when Enter is pressed in the field.
		searchField.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent arg0) {
				// reset ui elements
				skillNameLabel.setText("Please wait...");
				skillNameLabel.setVisible(true);
				for(int i = 0; i < skillLabels.length; i++) skillLabels[i].setText("-");
				selectedLabel.setText("-");
				totalLabel.setText("-");
				progressBar.setVisible(false);
				rankLabel.setVisible(false);
				experienceLabel.setVisible(false);
				expToLevelLabel.setVisible(false);
				highlightLabel.setVisible(false);

				// normalize the entered player name & search for it
				searchField.setText ( StringCodec.decode( StringCodec.encode( searchField.getText() ) ) );
				PlayerStats.search(searchField.getText());
			}
		});
		searchField.setCaretColor(Color.LIGHT_GRAY);
		searchField.setSelectedTextColor(Color.LIGHT_GRAY);
		searchField.setSelectionColor(Colors.accent);
		searchField.setForeground(Color.LIGHT_GRAY);
		searchField.setFont(new Font("Arial", Font.BOLD, 12));
		searchField.setOpaque(false);
		searchField.setBorder(null);
		searchField.setBounds(15, 7, 183, 20);
		panel.add(searchField);
		searchField.setColumns(10);

		totalLabel.setHorizontalAlignment(SwingConstants.CENTER);
		totalLabel.setForeground(Color.LIGHT_GRAY);
		totalLabel.setFont(new Font("Arial", Font.BOLD, 11));
		totalLabel.setBounds(137, 369, 64, 20);
		panel.add(totalLabel);

		skillNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		skillNameLabel.setForeground(Color.LIGHT_GRAY);
		skillNameLabel.setFont(new Font("Arial", Font.BOLD, 11));
		skillNameLabel.setBounds(11, 403, 213, 20);
		skillNameLabel.setVisible(false);
		panel.add(skillNameLabel);

		rankLabel.setHorizontalAlignment(SwingConstants.LEFT);
		rankLabel.setForeground(Color.LIGHT_GRAY);
		rankLabel.setFont(new Font("Arial", Font.BOLD, 11));
		rankLabel.setBounds(12, 416, 213, 20);
		rankLabel.setVisible(false);
		panel.add(rankLabel);

		experienceLabel.setHorizontalAlignment(SwingConstants.LEFT);
		experienceLabel.setForeground(Color.LIGHT_GRAY);
		experienceLabel.setFont(new Font("Arial", Font.BOLD, 11));
		experienceLabel.setBounds(12, 429, 213, 20);
		experienceLabel.setVisible(false);
		panel.add(experienceLabel);

		expToLevelLabel.setHorizontalAlignment(SwingConstants.LEFT);
		expToLevelLabel.setForeground(Color.LIGHT_GRAY);
		expToLevelLabel.setFont(new Font("Arial", Font.BOLD, 11));
		expToLevelLabel.setBounds(12, 442, 213, 20);
		expToLevelLabel.setVisible(false);
		panel.add(expToLevelLabel);

		progressBar.setFont(new Font("Arial", Font.BOLD, 12));
		// This initial value is replaced on the first hover that shows the bar.
		progressBar.setValue(82);
		progressBar.setForeground(Colors.accent);
		progressBar.setBorder(null);
		progressBar.setBorderPainted(false);
		progressBar.setBackground(new Color(34, 34, 34, 0));
		progressBar.setOpaque(true);
		progressBar.setStringPainted(true);
		progressBar.setVisible(false);
		progressBar.setBounds(12, 465, 208, 19);
		panel.add(progressBar);

		// selector highlight
		highlightLabel.setBorder(new LineBorder(new Color(1348812), 1));
		// Starts at the same spot that updateStats uses by default.
		highlightLabel.setBounds(37, 40, 19, 20);
		highlightLabel.setVisible(false);
		panel.add(highlightLabel);

		// add skill container table
		int sX = 26, sY = 105;
		// Three columns of 32-pixel rows. Positions 0 to 6 fill the first column from y = 105.
		// Positions 7 to 14 and then 15 to 22 each fill a column 71 pixels further right, starting
		// from y = 103.
		for(int i = 0; i < skillLabels.length; i++) {
			skillLabels[i].setBounds(sX, sY, 64, 20);
			panel.add(skillLabels[i]);
			sY+=32;
			if (i == 6 || i == 14) {
				sX +=71;
				sY=103;
			}
		}

		// overall stats label
		selectedLabel.setFont(new Font("Arial", Font.BOLD, 11));
		selectedLabel.setForeground(Color.LIGHT_GRAY);
		selectedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		selectedLabel.setBounds(73, 369, 64, 20);
		// Created with 590, so hovering this label takes the overall branch.
		selectedLabel.addMouseListener(createHoverListener(590));
		panel.add(selectedLabel);

		// add skills panel background
		JLabel backgroundLabel = new JLabel("");
		backgroundLabel.setIcon(Assets.skillsBackground);
		backgroundLabel.setBounds(4, 1, 231, 497);
		// Added last so that, under the null layout, it paints beneath every other child.
		panel.add(backgroundLabel);

		return panel;
	}

}
