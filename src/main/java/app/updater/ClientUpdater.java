/*
 * Runs as a task that checks whether the download host publishes a client.version number higher
 * than the running client's. With the user's consent it downloads the new jar into the working
 * directory as GameClient-v<version>.jar. Progress messages go to the Client passed to the
 * constructor. Both declining the update and completing it end the JVM, while a failed download
 * leaves the process running. Errors are shown in a dialog that includes the full stack trace.
 */
package app.updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

import app.Client;
import app.Config;

public final class ClientUpdater implements Runnable {
	
	/**
	 * Receives every progress message, including the first one in run, which is outside the try,
	 * so it must be non-null.
	 */
	private Client progress;
	private static String jarUrl = Config.downloadBase + "GameClient.jar";
	private static String versionUrl = Config.downloadBase + "client.version";

 public ClientUpdater(Client s) {
   progress = s;
 }
 
 private void reportProgress(int percent, String msg) {
   progress.setProgress(percent, msg);
 }
 
 private int fetchLatestVersion() {
   // Becomes the return value when the version file cannot be read or parsed, after the error
   // dialog has been shown.
   int version = -1;
   try {
     URL url = new URL(versionUrl);
     BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
     version = Integer.parseInt(reader.readLine());
     reader.close();
	} catch (Exception err) {
		showError(err);
		err.printStackTrace();
	}
     return version;
 }

 /**
  * Builds the exception's class name, its message and one line per stack frame, separated by CRLF.
  */
 private void showError(Exception e) {
     StringBuilder builder = new StringBuilder();
     builder.append(("Please Screenshot this message, and send it to an admin!\r\n\r\n"));
     builder.append((e.getClass().getName() + " \"" + e.getMessage() + "\"\r\n"));
     for (StackTraceElement traceElement : e.getStackTrace()) {
         builder.append((traceElement.toString() + "\r\n"));
     }
     showDialog("Exception [" + e.getClass().getSimpleName() + ']', builder.toString(), true);
 }
 
 private static void showDialog(String title, String message, boolean error) {
     JOptionPane.showMessageDialog(null, message, title, (error ? JOptionPane.ERROR_MESSAGE : JOptionPane.PLAIN_MESSAGE));
 }
 
 @Override
 public final void run() {
   reportProgress(0, "Checking versions");
   try {
     int latestVersion = fetchLatestVersion();
	 System.out.println("[CLIENT] Current version: " + Config.clientVersion + ", latest: " + latestVersion);
     // Nothing happens when the published version is not newer; after a failed fetch the
     // comparison uses -1.
     if (latestVersion <= Config.clientVersion)
       return; 
     int dialogOption = JOptionPane.showConfirmDialog(null, "There is a Client update to version " + latestVersion + "\nWould you like to update?\n\nIf you download our launcher instead,\nyou will never get this prompt again.", "Current version: " + Config.clientVersion, JOptionPane.YES_NO_OPTION);
     // YES_NO_OPTION and YES_OPTION share the value 0, so only a Yes answer continues. No, or
     // closing the dialog, shows a warning and exits.
     if (dialogOption != JOptionPane.YES_NO_OPTION) {
       showDialog("Message"," Your client may not load correct, current version is:  " + Config.clientVersion, false);
       System.exit(0);
       return;
     } 
	// A null jar means the download failed and was already reported, so the process keeps running
	// on the current client.
	if (downloadJar(String.valueOf(latestVersion)) == null)
	  return;
     reportProgress(0, "Client has been updated, please restart!");
     showDialog("Message", "Client has been updated, please use the new one!", false);
     System.exit(0);
   } catch (Exception err) {
	showError(err);
   } 
 }
 
 private File downloadJar(String newVersion) {
	 // The path is relative, so the jar lands in the process's working directory.
	 File jar = new File("GameClient-v" + newVersion + ".jar");
     try (OutputStream out = new FileOutputStream(jar)) {
       URL url = new URL(jarUrl);
       URLConnection connection = url.openConnection();
       try (InputStream in = connection.getInputStream()) {
         long contentLength = connection.getContentLength();
         long totalRead = 0;
         byte[] buffer = new byte[1024];
         int read;
         while ((read = in.read(buffer, 0, 1024)) >= 0) {
           out.write(buffer, 0, read);
           totalRead += read;
           // Multiplying before dividing keeps integer precision: 512,000 of 2,048,000 bytes gives
           // 51,200,000 / 2,048,000 = 25. A content length of 0 throws ArithmeticException, which
           // the catch below reports.
           int percentComplete = (int)(totalRead * 100L / contentLength);
           reportProgress(percentComplete, "Downloading Client - " + percentComplete + "%");
         } 
       }
       out.flush();
       return jar;
	} catch (Exception err) {
		showError(err);
		// Try-with-resources closes the output stream before this catch runs, so the partial jar
		// can be deleted.
		jar.delete();
		return null;
	} 
 }
}
