package app.ui.widgets;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that takes one lambda for every kind of change.
 */
@FunctionalInterface
public interface DocumentChangeListener extends DocumentListener {

	void changed(DocumentEvent event);

	@Override
	default void insertUpdate(DocumentEvent event) {
		changed(event);
	}

	@Override
	default void removeUpdate(DocumentEvent event) {
		changed(event);
	}

	@Override
	default void changedUpdate(DocumentEvent event) {
		changed(event);
	}
}
