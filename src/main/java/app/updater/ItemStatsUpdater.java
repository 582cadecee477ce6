/*
 * Keeps a local client_item_defs.json, in the settings folder under the data directory, in step
 * with the API host. It compares the number in client_item_defs.version with the one the host
 * publishes and, when the host's is higher, downloads the JSON and then writes the new number. The
 * version file is rewritten only after the download returns a file, so a failed download is
 * retried on the next check. Failures are printed to the console and no dialog is shown.
 */
package app.updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.Config;
import app.storage.AppPaths;

public final class ItemStatsUpdater {

	private static final String baseUrl = Config.apiBase;
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String settingsDir = AppPaths.dataDir() + File.separator + "settings" + File.separator;

	public static void checkAndUpdate(boolean prompt) {
		int currentVersion = readLocalVersion();
		int latestVersion = fetchRemoteVersion();
		System.out.println("[ITEM STATS] Current version: " + currentVersion + ", latest: " + latestVersion);

		if (latestVersion > currentVersion) {
			try {
				// downloadItemDefs catches its own errors and returns null, so the surrounding
				// catch sees only failures while writing the version file.
				if (downloadItemDefs() == null) {
					return;
				}
				File versionFile = new File(settingsDir + "client_item_defs" + ".version");
				try (FileWriter writer = new FileWriter(versionFile)) {
					writer.write(latestVersion + "");
				}
			} catch (Exception err) {
				System.out.println("Item Stats Error: " + err);
			}
		}
	}

	private static File downloadItemDefs() {
		File settingsDirectory = new File(settingsDir);
		File itemDefs = new File(settingsDir + "client_item_defs.json");

		if (!settingsDirectory.exists()) {
			try {
				// A failure here is only printed; opening the output file below then fails and the
				// download returns null.
				Files.createDirectories(Paths.get(settingsDir));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try (OutputStream out = new FileOutputStream(itemDefs)) {
			URL url = new URL(baseUrl + "client_item_defs.json");
			URLConnection connection = url.openConnection();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[1024];
				int numRead;

				// Copies until read returns -1; no progress is reported.
				while ((numRead = in.read(buffer, 0, 1024)) >= 0) {
					out.write(buffer, 0, numRead);
				}
			}
			out.flush();
			return itemDefs;
		} catch (Exception err) {
			// The streams are closed before this catch runs, so the partial JSON can be deleted.
			itemDefs.delete();
			err.printStackTrace();
			return null;
		}
	}

	private static int readLocalVersion() {
		try {
			File versionFile = new File(settingsDir + "client_item_defs.version");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)))) {
				return Integer.parseInt(reader.readLine());
			}
		} catch (Exception ignored) {}
		// A missing or unparsable version file counts as 0.
		return 0;
	}

	private static int fetchRemoteVersion() {
		// Remains 0 on any failure, which does not exceed a stored version of 0 or more, so
		// nothing is downloaded.
		int version = 0;
		try {
			URL url = new URL(baseUrl + "client_item_defs.version");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.addRequestProperty("User-Agent", "Mozilla/4.76");
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			version = Integer.parseInt(reader.readLine());
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
