/*
 * Brings the local cache archive up to the server's version. It compares a number stored in
 * cache.dat under the data directory with one fetched from the download host. Only when the remote
 * number is higher does it download cache.zip, unzip it into a CACHE folder, record the new number
 * and ask AppPaths to swap the cache directory in. Download progress is pushed to the shared
 * Client instance while the file streams. Any exception in the update is logged and shown in a
 * dialog.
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
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JOptionPane;

import app.Client;
import app.Config;
import app.archive.Clock;
import app.storage.AppPaths;

public final class CacheUpdater {
  
  	private static final String baseUrl = Config.downloadBase;
  
	public static void checkAndUpdate(boolean prompt) {
		int currentVersion = readLocalVersion();
		// Both version reads fall back to 0 on failure. An unreachable host gives 0, which does
		// not exceed a stored version of 0 or more, so nothing is downloaded. A missing local file
		// also gives 0, so any remote version from 1 up triggers a download.
		int latestVersion = fetchRemoteVersion();
		System.out.println("[CACHE] Current version: " + currentVersion + ", latest: " + latestVersion);

		if (latestVersion > currentVersion) {
			try {
				AppPaths.ensureCacheDir();
				downloadCache();
				
				// The archive is unpacked before the new number is written, so a download or unzip
				// that throws leaves cache.dat at the old version and the next check tries again.
				Clock.unzip((AppPaths.dataDir() + "cache.zip"), (AppPaths.dataDir() + "CACHE"), true);
				
				File versionFile = new File(AppPaths.dataDir() + "cache.dat");
				try (FileWriter writer = new FileWriter(versionFile)) {
					writer.write(String.valueOf(latestVersion));
				}
				
				// Called last, after the new files and version number are on disk.
				AppPaths.swapCacheDir();
				
			} catch (Exception error) {
				System.out.println("Cache Error: " + error);
				JOptionPane.showMessageDialog(null, "Cache could not be downloaded.\nPlease try again later.");
				return;
			}
		}
	}

	private static void downloadCache() throws IOException {
		URL url = new URL(baseUrl + "cache.zip");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.addRequestProperty("User-Agent", "Mozilla/4.76");

		// getResponseCode performs the request. Anything other than 200 becomes an IOException,
		// which checkAndUpdate turns into the error dialog.
		int response = connection.getResponseCode();
		System.out.println("HTTP RESPONSE: " + response);

		if (response == HttpURLConnection.HTTP_OK) {
			InputStream in = connection.getInputStream();
			String filePath = AppPaths.dataDir() + File.separator + "cache.zip";
			// Both streams close when the block ends, including when a read or write throws.
			try (in; FileOutputStream out = new FileOutputStream(filePath)) {

				byte[] buffer = new byte[4096];
				long startTime = System.currentTimeMillis();
			
				long bytesDownloaded = 0;
				int bytesRead = 0;
				int totalSize = connection.getContentLength();
				int read;
				while ((read = in.read(buffer)) != -1) {
				
					out.write(buffer, 0, read);
					bytesDownloaded += read;
					bytesRead += read;

					int percentComplete = (int) (((double) bytesDownloaded / totalSize) * 100d);
					// Kb/s is kilobytes divided by whole elapsed seconds plus one, so the first
					// second never divides by zero. For example, 2,048,000 bytes after 3,500 ms
					// gives 2000 / (1 + 3) = 500.
					int downloadSpeed = (int) (bytesRead / 1024 / (1 + (System.currentTimeMillis() - startTime) / 1000));
					Client.instance.setProgress(percentComplete, "Downloading cache " + percentComplete + "% @ " + downloadSpeed + "Kb/s");
				}
			}
		} else {
			throw new IOException("Cache host replied HTTP code: " + response);
		}

		connection.disconnect();
	}

	private static int readLocalVersion() {
		try {
			File versionFile = new File(AppPaths.dataDir() + "cache.dat");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile)))) {
				// A missing file, an empty first line or non-numeric text lands in the catch and
				// reads as version 0.
				return Integer.parseInt(reader.readLine());
			}
		} catch (Exception ignored) {}
		return 0;
	}

	private static int fetchRemoteVersion() {
		// Stays 0 when the request or parsing fails; the stack trace is printed and no dialog is
		// shown.
		int version = 0;
		try {
			URL url = new URL(baseUrl + "cache.version");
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
