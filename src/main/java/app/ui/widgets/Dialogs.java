package app.ui.widgets;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Small modal dialogs of the option pages.
 */
public final class Dialogs {

	/**
	 * Asks a yes/no question in the shared JOptionPane root frame. "Yes" runs onYes, which closes
	 * the dialog itself with {@code JOptionPane.getRootFrame().dispose()}; "No" closes it.
	 */
	public static void confirm(String title, String message, ActionListener onYes) {
		JButton yes = new JButton("Yes");
		JButton no = new JButton("No");
		yes.addActionListener(onYes);
		no.addActionListener(e -> JOptionPane.getRootFrame().dispose());
		JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, new Object[] { yes, no }, no);
	}

	private Dialogs() {
	}
}
