package app.cache.archive;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * One folder of the disk cache: each group (or, for the index folder, each archive's index) is a file
 * named by its id.
 */
public final class ArchiveSource {

	private final File dir;

	public ArchiveSource(File dir) {
		this.dir = dir;
	}

	/** The bytes saved under {@code id}, or null when there are none. */
	public byte[] read(int id) {
		try {
			return Files.readAllBytes(new File(dir, String.valueOf(id)).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Saves {@code data} under {@code id}, whole or not at all, one save at a time. */
	public synchronized void write(int id, byte[] data) {
		try {
			dir.mkdirs();
			Path tmp = new File(dir, id + ".tmp").toPath();
			Files.write(tmp, data);
			Files.move(tmp, new File(dir, String.valueOf(id)).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
