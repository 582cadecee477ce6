package app.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * The system clipboard.
 */
public final class ClipboardUtils {

	private ClipboardUtils() {
	}

	/** Puts the text on the system clipboard. */
	public static void copy(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
