package app.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The icons of the side panels and flat widgets, loaded once from the images under /app/ui/icons.
 */
public final class Assets {

	public static final Icon searchIcon = load("search");
	public static final Icon checkboxIcon = load("checkbox");
	public static final Icon checkboxSelectedIcon = load("checkbox_selected");
	/** The option pages draw the same on/off pair as the settings list. */
	public static final Icon uncheckedIcon = checkboxIcon;
	public static final Icon checkedIcon = checkboxSelectedIcon;
	public static final Icon spacerIcon = load("spacer");
	public static final Icon expandIcon = load("expand");
	public static final Icon expandHoverIcon = load("expand_hover");
	public static final Icon backIcon = load("back");
	public static final Icon closeIcon = load("close");
	public static final Icon comboArrowIcon = load("combo_arrow");
	public static final Icon spinnerNextIcon = load("spinner_next");
	public static final Icon spinnerPreviousIcon = load("spinner_previous");
	public static final Icon editIcon = load("edit");
	public static final Icon editHoverIcon = load("edit_hover");
	public static final Icon resetIcon = load("reset");
	public static final Icon resetHoverIcon = load("reset_hover");
	public static final Icon skillsBackground = load("skills_background");

	private static Icon load(String name) {
		return new ImageIcon(Assets.class.getResource("/app/ui/icons/" + name + ".png"));
	}

	private Assets() {
	}
}
