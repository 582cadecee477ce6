package app.ui.widgets;

import java.awt.Color;

/**
 * The side panels' shared colours.
 */
public final class Colors {

	/** Background of the side panels. */
	public static final Color background = new Color(34, 34, 34);
	/** Selected text in the search fields. */
	public static final Color selection = new Color(0, 95, 140);
	/** Highlights, such as the hiscore progress bar. */
	public static final Color accent = selection;

	private Colors() {
	}
}
