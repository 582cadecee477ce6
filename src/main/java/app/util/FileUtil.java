package app.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Small file helpers.
 */
public final class FileUtil {

	/**
	 * The lines of a UTF-8 text file, without their line ends.
	 */
	public static List<String> readLines(String path) {
		try {
			return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private FileUtil() {
	}
}
