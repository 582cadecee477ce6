/*
 * Builds a hidden panel that lets the user choose when the client warns before closing. The choice
 * is kept in Config.closeWarningChoice as a combo box index. build lays out a title, a close icon
 * that hands control back to SettingsPanel through placeToggle, and the combo box. The combo box's
 * item listener writes the index and saves settings, and refresh pushes the stored index back into
 * the box.
 */
package app.ui.options;

import app.Config;
import app.ui.Assets;
import app.ui.settings.SettingsPanel;
import app.ui.settings.SettingsPanel.ClientToggle;
import realm.SettingsFiles;
import app.ui.flat.FlatComboBoxUI;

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

public final class CloseWarningOptions
{
    private static JPanel panel = new JPanel();

    /**
     * The saved setting is a position in this array, so reordering or inserting entries changes
     * which choice an already-saved value selects.
     */
    private static final String[] closeWarningChoices = {
        " Always",
        " Logged in",
        " Never"
    };

    private static JComboBox<String> exitWarningBox = new JComboBox<>(closeWarningChoices);

    public static void refresh()
    {
        // Config.closeWarningChoice must fall within these three entries; JComboBox throws for an
        // index below -1 or past the last item.
        exitWarningBox.setSelectedIndex(Config.closeWarningChoice);
    }

    public static JPanel build()
    {
        panel.setBorder(new LineBorder(new Color(44, 44, 44)));
        panel.setBounds(771, 31, 231, 503);
        panel.setOpaque(false);
        // With no layout manager, each child below is placed only by its own setBounds call.
        panel.setLayout(null);
        panel.setVisible(false);

        JLabel panelTitle = new JLabel("Close client warning");
		panelTitle.setHorizontalAlignment(SwingConstants.LEFT);
		panelTitle.setForeground(Color.WHITE);
		panelTitle.setFont(new Font("Arial", Font.BOLD, 12));
		panelTitle.setBounds(35, 7, 180, 22);
		panel.add(panelTitle);

        JLabel closeLabel = new JLabel(Assets.closeIcon, SwingConstants.CENTER);
        closeLabel.setBackground(Color.DARK_GRAY);
		closeLabel.setBounds(8, 10, 12, 18);
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent e) {
                SettingsPanel.placeToggle(ClientToggle.CLOSE_WARNING);
            }

            @Override
            public final void mouseEntered(MouseEvent e) {
                // Making the label opaque lets its DARK_GRAY background show as a hover highlight,
                // and hiding then reshowing it makes Swing repaint with the new opacity;
                // mouseExited reverses this.
                closeLabel.setOpaque(true);
                closeLabel.setVisible(false);
                closeLabel.setVisible(true);
            }

            @Override
            public final void mouseExited(MouseEvent e) {
                closeLabel.setOpaque(false);
                closeLabel.setVisible(false);
                closeLabel.setVisible(true);
            }
        });
		panel.add(closeLabel);

		JLabel exitWarningLabel = new JLabel("Exit warning");
		exitWarningLabel.setHorizontalAlignment(SwingConstants.LEFT);
		exitWarningLabel.setForeground(Color.LIGHT_GRAY);
		exitWarningLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		exitWarningLabel.setBounds(10, 40, 180, 22);
		panel.add(exitWarningLabel);

		exitWarningBox.setUI(new FlatComboBoxUI());
		exitWarningBox.setFont(new Font("Arial", Font.PLAIN, 11));
		exitWarningBox.setBounds(92, 41, 130, 22);
		exitWarningBox.addItemListener(e -> {
			// A selection change fires DESELECTED for the old item and SELECTED for the new one,
			// so filtering on SELECTED writes and saves once per change.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				Config.closeWarningChoice = exitWarningBox.getSelectedIndex();
				SettingsFiles.saveSettings();
			}
		});
		panel.add(exitWarningBox);

        return panel;
    }
}
