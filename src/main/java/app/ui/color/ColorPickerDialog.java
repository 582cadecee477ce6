package app.ui.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A modeless colour picker. Every change in the chooser goes to the live listener; "Apply" hands
 * the colour to the apply listener and closes the picker.
 */
public class ColorPickerDialog extends JDialog {

	private final JColorChooser chooser;
	private Consumer<Color> listener;
	private Consumer<Color> applyListener;
	/** Set while setColor changes the chooser, so that change reaches no listener. */
	private boolean silent;

	/**
	 * @param rgbOnly true hides the alpha (transparency) control
	 */
	public ColorPickerDialog(Window owner, Color initial, String title, boolean rgbOnly) {
		super(owner, title);
		chooser = new JColorChooser(initial);
		for (AbstractColorChooserPanel panel : chooser.getChooserPanels()) {
			panel.setColorTransparencySelectionEnabled(!rgbOnly);
		}
		chooser.getSelectionModel().addChangeListener(e -> {
			if (!silent && listener != null) {
				listener.accept(chooser.getColor());
			}
		});
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> {
			setVisible(false);
			if (applyListener != null) {
				applyListener.accept(chooser.getColor());
			}
		});
		add(chooser, BorderLayout.CENTER);
		add(apply, BorderLayout.SOUTH);
		pack();
	}

	/** Shows this colour without telling the listeners. */
	public void setColor(Color color) {
		silent = true;
		chooser.setColor(color);
		silent = false;
	}

	/** Shows this colour as if the user had picked it. */
	public void selectColor(Color color) {
		chooser.setColor(color);
	}

	public void addListener(Consumer<Color> listener) {
		this.listener = listener;
	}

	public void onApply(Consumer<Color> listener) {
		applyListener = listener;
	}
}
