/*
 * Gives a combo box a flat look: no border, no keyboard focus, and a dark, borderless icon button
 * for the arrow. Its minimum size is widened by the arrow button's insets.
 */
package app.ui.flat;

import app.ui.Assets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;

public final class FlatComboBoxUI extends BasicComboBoxUI {

    @Override
    public final void installUI(JComponent c) {
        // The base UI is installed first; then focus is turned off so clicking the combo box
        // doesn't take keyboard focus.
        super.installUI(c);
        ((JComboBox) c).setFocusable(false);
    }

    @Override
    protected final void installDefaults() {
        super.installDefaults();
        // Runs after super.installDefaults so that the border it just installed is removed.
        LookAndFeel.uninstallBorder(comboBox);
    }

    @Override
    protected final JButton createArrowButton() {
        JButton button = new JButton(Assets.comboArrowIcon);
        button.setName("ComboBox.arrowButton");
        return button;
    }

    @Override
    public final void configureArrowButton() {
        super.configureArrowButton();
        // Set after super.configureArrowButton so these colors and the empty border replace
        // whatever it applied.
        arrowButton.setBackground(Color.DARK_GRAY);
        arrowButton.setForeground(Color.DARK_GRAY);
        arrowButton.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    @Override
    public final Dimension getMinimumSize(JComponent c) {
        Dimension d = super.getMinimumSize(c);
        Insets arrowInsets = arrowButton.getInsets();
        // Example: a 100 by 20 base size with 2-pixel insets on every side gives 104 by 24.
        int width = d.width + arrowInsets.left + arrowInsets.right;
        int height = d.height + arrowInsets.top + arrowInsets.bottom;
        return new Dimension(width, height);
    }
}
