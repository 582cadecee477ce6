/*
 * Lays out option-page rows at fixed pixel positions on null-layout panels and wires each control
 * to the listener its caller passes. addSection turns a panel into a hidden page over the side
 * area, with a title and a back arrow. addPage adds a scroll pane under that header for pages
 * taller than the area. The row helpers share one label layout and right-align controls to x 222
 * by subtracting their width. finish builds the pages that read their own ClientToggle entry, so
 * it must run after that enum has initialised.
 */
package app.ui.widgets;

import app.ui.Assets;
import app.ui.color.ColorPickerDialog;
import app.ui.flat.FlatComboBoxUI;
import app.ui.flat.FlatSpinnerUI;
import app.ui.options.FishingOptions;
import app.ui.options.GroundItems;
import app.ui.options.NpcMarkerPanel;
import app.ui.options.NpcNamesPanel;
import app.ui.options.PictureInPicturePanel;
import app.ui.options.SkyColorOptions;
import app.ui.options.StretchOptions;
import app.ui.options.TileIndicatorOptions;
import app.ui.options.TileMarkerOptions;
import app.ui.options.TooltipOptionsPanel;
import app.ui.options.WildernessLinesOptions;
import app.ui.settings.SettingsPanel;
import app.ui.settings.options.GamechatOptions;
import app.ui.settings.options.GpuOptions;
import app.ui.settings.options.HdOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;

/**
 * Builds the rows of the option pages on null layouts, in the geometry of the hand-built pages
 * (AttackOptionsPanel, MenuSwapperPanel): labels at x 10, controls ending at x 222.
 */
public final class OptionsBuilder {

	/**
	 * One font shared by every row label; titles and section headers make their own bold font.
	 */
	private static final Font LABEL_FONT = new Font("Arial", Font.PLAIN, 12);

	/**
	 * Makes panel a hidden option page with the entry's title and a back arrow that returns to the
	 * settings list. Reads the entry at once, so it runs after ClientToggle has initialised.
	 */
	public static void addSection(JPanel panel, SettingsPanel.ClientToggle toggle) {
		// This 1-pixel border is what addPage's scroll bounds leave room for.
		panel.setBorder(new LineBorder(new Color(44, 44, 44)));
		// Matches the side area ClientFrame lays out at its minimum window size: 1005 - 231 - 3
		// gives x 771, and 537 - 31 - 3 gives 503 tall.
		panel.setBounds(771, 31, 231, 503);
		panel.setOpaque(false);
		panel.setLayout(null);
		// Pages start hidden, like every side panel, so only the chosen one appears.
		panel.setVisible(false);
		JLabel title = new JLabel(toggle.getLabel());
		title.setHorizontalAlignment(SwingConstants.LEFT);
		title.setForeground(Color.WHITE);
		title.setFont(new Font("Arial", Font.BOLD, 12));
		title.setBounds(35, 7, 180, 22);
		panel.add(title);
		JLabel back = new JLabel(Assets.backIcon, SwingConstants.CENTER);
		back.setBackground(Color.DARK_GRAY);
		back.setBounds(8, 10, 12, 18);
		back.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				SettingsPanel.placeToggle(toggle);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Hiding and reshowing the label forces a repaint, so the dark grey hover
				// background appears at once. mouseExited uses the same step to remove it.
				back.setOpaque(true);
				back.setVisible(false);
				back.setVisible(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				back.setOpaque(false);
				back.setVisible(false);
				back.setVisible(true);
			}
		});
		panel.add(back);
	}

	/**
	 * An option page whose rows, on content, scroll below the header; scroll already wraps
	 * content.
	 */
	public static void addPage(int height, JPanel page, JPanel content, JScrollPane scroll, SettingsPanel.ClientToggle toggle) {
		addSection(page, toggle);
		content.setLayout(null);
		content.setOpaque(false);
		// 229 wide leaves the 1-pixel border on each side of the 231-wide page. The height is the
		// full content height, and the scroll pane needs it to know how far to scroll.
		content.setPreferredSize(new Dimension(229, height));
		// Each wheel notch or arrow click scrolls 8 pixels.
		scroll.getVerticalScrollBar().setUnitIncrement(8);
		scroll.setBorder(null);
		scroll.getViewport().setBackground(Colors.background);
		// Starts at y 37, below the title and back arrow. 37 + 465 = 502 leaves the bottom row of
		// the 503-high page for the border.
		scroll.setBounds(1, 37, 229, 465);
		page.add(scroll);
	}

	public static void addSectionHeader(int y, String text, JPanel panel) {
		JLabel label = new JLabel(text);
		label.setForeground(Color.WHITE);
		label.setFont(new Font("Arial", Font.BOLD, 12));
		label.setBounds(10, y, 210, 22);
		panel.add(label);
	}

	public static void addLabel(int y, String text, JPanel panel) {
		panel.add(label(y, text, null));
	}

	public static void addCheckBox(int y, String text, JCheckBox box, JPanel panel, Action action) {
		addCheckBox(y, text, null, box, panel, action);
	}

	/** A checkbox row; when the action runs, the box already holds the new state. */
	public static void addCheckBox(int y, String text, String hint, JCheckBox box, JPanel panel, Action action) {
		box.setIcon(Assets.uncheckedIcon);
		box.setSelectedIcon(Assets.checkedIcon);
		// The box is only its 23x11 icon, placed 8 pixels down the row. Its text lives on the
		// separate label at x 40.
		box.setBounds(10, y + 8, 23, 11);
		box.setOpaque(false);
		box.setLayout(null);
		box.setAction(action);
		panel.add(box);
		JLabel label = label(y + 2, text, hint);
		label.setBounds(40, y + 2, 180, 22);
		panel.add(label);
	}

	public static void addComboBox(int y, int width, String text, JComboBox<?> box, JPanel panel, ActionListener listener) {
		addComboBox(y, width, text, null, box, panel, listener);
	}

	public static void addComboBox(int y, int width, String text, String hint, JComboBox<?> box, JPanel panel, ActionListener listener) {
		panel.add(label(y, text, hint));
		box.setUI(new FlatComboBoxUI());
		box.setFont(new Font("Arial", Font.PLAIN, 11));
		// Right-aligned to 222: a 100-wide box spans x 122 to 222. y - 1 centres it against the
		// label, which is drawn at y - 2.
		box.setBounds(222 - width, y - 1, width, 22);
		box.addActionListener(listener);
		panel.add(box);
	}

	/** An integer spinner from min to max that shows unit after its value. */
	public static JSpinner addSpinner(int y, int width, String text, String hint, int value, int min, int max, String unit, JPanel panel, ChangeListener listener) {
		panel.add(label(y, text, hint));
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
		spinner.setUI(new FlatSpinnerUI());
		// The unit is quoted so the number format shows it literally, and "0" shows whole numbers.
		// For example, unit "px" and value 5 display 5px.
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "0'" + unit + "'"));
		spinner.setFont(new Font("Arial", Font.PLAIN, 11));
		spinner.setBounds(222 - width, y - 1, width, 22);
		spinner.addChangeListener(listener);
		panel.add(spinner);
		return spinner;
	}

	/** A colour row: button shows the colour and opens picker. */
	public static void addColorPicker(int y, String text, ColorPickerDialog picker, JButton button, Color color, JPanel panel) {
		panel.add(label(y, text, null));
		button.setBackground(color);
		button.setFocusable(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Fixed at x 132 and 90 wide, so it too ends at 222.
		button.setBounds(132, y - 1, 90, 22);
		// This only opens the picker. The caller's picker listeners carry the colour back to the
		// button and Config, as GroundItems does, and each call adds one more opener to the
		// button.
		button.addActionListener(e -> {
			picker.setLocationRelativeTo(button);
			picker.setVisible(true);
		});
		panel.add(button);
	}

	public static void addButton(int y, String text, JPanel panel, ActionListener listener) {
		JButton button = new JButton(text);
		button.setBackground(Color.DARK_GRAY);
		button.setForeground(Color.LIGHT_GRAY);
		// Left-aligned at x 10 and 160 wide, unlike the right-aligned controls.
		button.setBounds(10, y, 160, 22);
		button.setFocusable(false);
		button.addActionListener(listener);
		panel.add(button);
	}

	/**
	 * Builds the pages that read their own ClientToggle entry, once, after ClientToggle has
	 * initialised.
	 */
	public static void finish() {
		// Each build below adds its header and rows to a static panel, so a second call would
		// stack duplicate widgets on every page.
		FishingOptions.build();
		GamechatOptions.build();
		GpuOptions.build();
		GroundItems.buildPanel();
		HdOptions.build();
		NpcMarkerPanel.buildPanel();
		NpcNamesPanel.buildPanel();
		PictureInPicturePanel.buildPanel();
		SkyColorOptions.build();
		StretchOptions.build();
		TileIndicatorOptions.build();
		TileMarkerOptions.build();
		TooltipOptionsPanel.buildPanel();
		WildernessLinesOptions.build();
	}

	/**
	 * Shared label geometry: x 10, 180 wide, drawn 2 pixels above the row's y so the text lines up
	 * with the 22-high controls. A null hint leaves the label without a tooltip.
	 */
	private static JLabel label(int y, String text, String hint) {
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setForeground(Color.LIGHT_GRAY);
		label.setFont(LABEL_FONT);
		label.setToolTipText(hint);
		label.setBounds(10, y - 2, 180, 22);
		return label;
	}

	private OptionsBuilder() {
	}
}
