package app.fs;

/**
 * A media archive whose files are looked up by name (such as {@code index.dat}).
 */
public interface Archive {

	/** The bytes of the named file. */
	byte[] readFile(String name);
}
