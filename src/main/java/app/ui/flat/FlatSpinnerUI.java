/*
 * Gives a spinner the same flat look as the flat combo box: no border, no keyboard focus, and
 * dark, borderless icon buttons for stepping the value.
 */
package app.ui.flat;

import app.ui.Assets;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.LookAndFeel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSpinnerUI;

public final class FlatSpinnerUI extends BasicSpinnerUI {

    @Override
    public final void installUI(JComponent c) {
        super.installUI(c);
        ((JSpinner) c).setFocusable(false);
    }

    @Override
    protected final void installDefaults() {
        super.installDefaults();
        // Removes the border that super.installDefaults just installed.
        LookAndFeel.uninstallBorder(spinner);
    }

    @Override
    protected final Component createNextButton() {
        JButton button = new JButton(Assets.spinnerNextIcon);
        button.setName("Spinner.nextButton");
        button.setBackground(Color.DARK_GRAY);
        button.setForeground(Color.DARK_GRAY);
        // 5 pixels of padding on each side widen the icon button; there is 1 pixel above and
        // below.
        button.setBorder(new EmptyBorder(1, 5, 1, 5));
        // Without the BasicSpinnerUI listeners installed here, the button would draw but never
        // change the value.
        installNextButtonListeners(button);
        return button;
    }

    @Override
    protected final Component createPreviousButton() {
        JButton button = new JButton(Assets.spinnerPreviousIcon);
        button.setName("Spinner.prevButton");
        button.setBackground(Color.DARK_GRAY);
        button.setForeground(Color.DARK_GRAY);
        button.setBorder(new EmptyBorder(1, 5, 1, 5));
        // Built like the next button, but wired to step the value the other way.
        installPreviousButtonListeners(button);
        return button;
    }
}
