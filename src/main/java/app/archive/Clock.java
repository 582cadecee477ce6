package app.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded archives.
 */
public final class Clock {

	private Clock() {
	}

	/**
	 * Unpacks every entry of a zip file under a folder, replacing files already there; the zip is deleted
	 * afterwards when {@code deleteZip} is set.
	 */
	public static void unzip(String zipPath, String destDir, boolean deleteZip) throws IOException {
		Path dest = Path.of(destDir).toAbsolutePath().normalize();
		try (ZipFile zip = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				Path target = dest.resolve(entry.getName()).normalize();
				if (entry.isDirectory()) {
					Files.createDirectories(target);
					continue;
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		if (deleteZip) {
			new File(zipPath).delete();
		}
	}
}
