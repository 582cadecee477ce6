package stub;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

/** Test helper: the components under a window or panel, depth first. */
public final class Components {

	private Components() {
	}

	/** Every component of the type under root, depth first. */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container k) {
				found.addAll(all(k, type));
			}
		}
		return found;
	}

	/** The first component of the type under root whose label or button text is text (any, for null), or null. */
	public static <T> T find(Container root, Class<T> type, String text) {
		return all(root, type).stream().filter(c -> text == null
				|| text.equals(c instanceof JLabel l ? l.getText() : c instanceof AbstractButton b ? b.getText() : null))
				.findFirst().orElse(null);
	}
}
