/*
 * Runs the cache, item-stats and client updaters, the news panel and the hiscores panel against a
 * local WebServer built on a CacheBuilder. client.home is a temp folder, and the download and API
 * bases point at that server. Modal dialogs raised on worker threads are handled by answer, which
 * waits for a showing JDialog with the named button and clicks it on the event thread. await polls
 * a condition for about ten seconds. The server is shared by all tests; the cache test closes it
 * and restarts it on the same port before it ends.
 */
package app.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stub.Components.find;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.Client;
import app.Config;
import app.data.stats.PlayerStats;
import app.storage.AppPaths;
import app.ui.settings.ClientFrame;
import app.ui.settings.NewsPanel;
import app.ui.settings.SkillPanel;
import stub.CacheBuilder;
import stub.RefusedExit;
import stub.WebServer;

/** The updaters, the news panel and the hiscores panel against the web stand-in. */
class WebJobsTest {

	static WebServer web;
	static Path home;

	@BeforeAll
	static void start() throws Exception {
		// Version 2 is what the cache, item-def and client-jar assertions below expect.
		System.setProperty("web.clientVersion", "2");
		// Port 0 asks for any free port; web.port() returns it for the URLs below.
		web = WebServer.start(0, new CacheBuilder());
		home = Files.createTempDirectory("client-home");
		System.setProperty("client.home", home.toString());
		Config.downloadBase = "http://127.0.0.1:" + web.port() + "/download/";
		Config.apiBase = "http://127.0.0.1:" + web.port() + "/";
		ClientFrame.gamePanel = new Canvas(); // progress is drawn on it; not shown here
		Client.instance = new Client();
	}

	@AfterAll
	static void stop() {
		web.close();
	}

	@Test
	void cacheUpdaterUnpacksNewerCacheAndSkipsEqual() throws Exception {
		// The temp home starts empty, so the first run downloads and unpacks the cache, records
		// version 2 and removes the zip.
		CacheUpdater.checkAndUpdate(true);
		assertEquals("2", Files.readString(Path.of(AppPaths.dataDir(), "cache.dat")));
		Path index = Path.of(AppPaths.cacheDir(), "255", "0");
		assertTrue(Files.size(index) > 5);
		assertFalse(Files.exists(Path.of(AppPaths.dataDir(), "cache.zip")));

		// Deleting an unpacked file shows whether a second run at the same version would unpack
		// again.
		Files.delete(index);
		CacheUpdater.checkAndUpdate(true);
		assertFalse(Files.exists(index), "equal version downloads nothing");

		// a host that offers version 3 and then answers 404 for the zip, with an old zip left in the folder
		int port = web.port();
		// Closing the shared server frees its port for a server that serves only cache.version, so
		// any other request gets a 404.
		web.close();
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		down.createContext("/download/cache.version", ex -> {
			// The length 2 matches the two bytes of "3\n".
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("3\n".getBytes());
			ex.close();
		});
		down.start();
		// An empty zip is left in the data folder; cache.dat staying at 2 shows that the failed
		// download recorded no new version.
		new ZipOutputStream(Files.newOutputStream(Path.of(AppPaths.dataDir(), "cache.zip"))).close();
		try {
			// This runs on its own thread because the error dialog blocks until it is answered.
			Thread run = new Thread(() -> CacheUpdater.checkAndUpdate(true));
			run.start();
			answer(UIManager.getString("OptionPane.okButtonText")); // "Cache could not be downloaded"
			run.join(10_000);
			assertEquals("2", Files.readString(Path.of(AppPaths.dataDir(), "cache.dat")));
		} finally {
			down.stop(0);
			// The shared server is restarted on the same port, since Config.downloadBase and
			// apiBase still hold that port.
			web = WebServer.start(port, new CacheBuilder());
		}
	}

	@Test
	void itemStatsUpdaterSavesDefsAndVersion() throws Exception {
		Path settings = Path.of(AppPaths.dataDir(), "settings");
		// the defs file cannot be written (a folder holds its name): no version is recorded
		Files.createDirectories(settings.resolve("client_item_defs.json").resolve("in-the-way"));
		ItemStatsUpdater.checkAndUpdate(true);
		assertFalse(Files.exists(settings.resolve("client_item_defs.version")));
		// Both the child and the folder are removed, so the second run can write the file.
		Files.delete(settings.resolve("client_item_defs.json").resolve("in-the-way"));
		Files.delete(settings.resolve("client_item_defs.json"));

		ItemStatsUpdater.checkAndUpdate(true);
		assertTrue(Files.readString(settings.resolve("client_item_defs.json")).contains("\"version\":2"));
		assertEquals("2", Files.readString(settings.resolve("client_item_defs.version")));
	}

	@Test
	void clientUpdaterDownloadsJarWhenYesIsAnswered() throws Exception {
		File jar = new File("GameClient-v2.jar");
		// While installed, System.exit throws instead of ending the test JVM; the finally block
		// removes it.
		RefusedExit.install();
		try {
			// the jar cannot be written (a folder holds its name): the error is shown and the client goes on
			jar.mkdir();
			// ClientUpdater runs on a thread because it shows modal dialogs that must be answered
			// from here.
			Thread failed = new Thread(new ClientUpdater(Client.instance));
			failed.start();
			answer(UIManager.getString("OptionPane.yesButtonText"));
			answer(UIManager.getString("OptionPane.okButtonText")); // the error
			failed.join(5_000);
			// A thread still alive after five seconds is waiting on more dialogs, which means the
			// failed write was reported as an update. Those dialogs are dismissed before the
			// assertion so the thread does not stay blocked.
			boolean reported = failed.isAlive();
			if (reported) { // "Client has been updated", then the refused exit
				answer(UIManager.getString("OptionPane.okButtonText"));
				answer(UIManager.getString("OptionPane.okButtonText"));
			}
			assertFalse(reported, "no update is reported");

			Thread run = new Thread(new ClientUpdater(Client.instance));
			run.start();
			answer(UIManager.getString("OptionPane.yesButtonText"));
			answer(UIManager.getString("OptionPane.okButtonText")); // "Client has been updated"
			answer(UIManager.getString("OptionPane.okButtonText")); // the refused exit, reported
			run.join(10_000);
			// The downloaded jar's manifest carries the version the server offered.
			try (JarFile downloaded = new JarFile(jar)) {
				assertEquals("2", downloaded.getManifest().getMainAttributes().getValue("Implementation-Version"));
			}
		} finally {
			System.setSecurityManager(null);
			jar.delete();
		}
	}

	@Test
	void newsListsNewestFirstLoadsMoreAndCopiesLinks() throws Exception {
		JPanel news = (JPanel) NewsPanel.buildNewsPane().getViewport().getView();
		// The first page shows nine items, newest first: Update 12 down to Update 4.
		await(() -> titles(news).size() == 9);
		assertEquals("Update 12", titles(news).get(0));
		assertEquals("Update 4", titles(news).get(8));

		// A one-element array lets the listener record whether any child was added off the event
		// thread.
		boolean[] offUiThread = new boolean[1];
		news.addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				offUiThread[0] |= !SwingUtilities.isEventDispatchThread();
			}
		});
		// The load-more control is found as a label with empty text that is 30 pixels high.
		press(label(news, l -> l.getText().isEmpty() && l.getHeight() == 30));
		// The three older items are appended, for twelve in total.
		await(() -> titles(news).size() == 12);
		assertFalse(offUiThread[0], "the list is rebuilt on the UI thread");
		assertEquals("Update 1", titles(news).get(11));

		// Pressing a link label copies its text to the system clipboard.
		press(label(news, l -> "https://news.example/12".equals(l.getText())));
		assertEquals("https://news.example/12",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	void hiscoresShowComputedRanksAndXpAndSurviveUnknownNames() throws Exception {
		JPanel panel = SkillPanel.buildPanel();

		// The search runs in the background; await waits until PlayerStats holds the result.
		PlayerStats.search("Bob");
		await(() -> PlayerStats.getCurrent() != null);
		assertEquals(3, PlayerStats.getOverallRank());
		// Skill labels are found by their bounds. This one is Attack, showing the level in
		// brackets followed by the xp.
		JLabel attack = label(panel, l -> l.getBounds().x == 26 && l.getBounds().y == 105);
		await(() -> attack.getText().equals("[75] 1210421"));
		assertEquals("[57] 203254", label(panel, l -> l.getBounds().x == 168 && l.getBounds().y == 327).getText()); // Construction
		// Hovering is imitated by calling the label's first mouse listener on the event thread,
		// which fills the rank and exp-to-level labels.
		SwingUtilities.invokeAndWait(() -> attack.getMouseListeners()[0]
				.mouseEntered(new MouseEvent(attack, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		assertEquals("Rank: 3", label(panel, l -> l.getText().startsWith("Rank:")).getText());
		// 1,210,421 held plus the 126,022 shown gives 1,336,443 as the xp the panel uses for level
		// 76.
		assertEquals("Exp to level(76): 126,022", label(panel, l -> l.getText().startsWith("Exp to")).getText());

		// An unknown name clears the current stats and shows a "No such player" label instead of
		// failing.
		PlayerStats.search("Nobody Here");
		await(() -> PlayerStats.getCurrent() == null);
		await(() -> label(panel, l -> l.getText().startsWith("No such player")) != null);
	}

	/**
	 * Only direct children whose text starts with "Update " count as news titles.
	 */
	private static List<String> titles(JPanel news) {
		List<String> titles = new ArrayList<>();
		for (Component c : news.getComponents()) {
			if (c instanceof JLabel l && l.getText() != null && l.getText().startsWith("Update ")) {
				titles.add(l.getText());
			}
		}
		return titles;
	}

	/**
	 * Returns the first direct child label with text that passes the test, or null; callers await
	 * a non-null result where the label appears later.
	 */
	private static JLabel label(Container parent, Predicate<JLabel> test) {
		for (Component c : parent.getComponents()) {
			if (c instanceof JLabel l && l.getText() != null && test.test(l)) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Calls the label's first mouse listener on the event thread and waits for it to finish.
	 */
	private static void press(JLabel label) throws Exception {
		SwingUtilities.invokeAndWait(() -> label.getMouseListeners()[0]
				.mousePressed(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
	}

	/**
	 * Polls every 100 ms up to 100 times (about ten seconds), then asserts once more, so a timeout
	 * fails the test.
	 */
	private static void await(Supplier<Boolean> done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.get(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.get());
	}

	/** Clicks the button of the next dialog the code shows. */
	private static void answer(String button) throws Exception {
		// A one-element array lets the polling lambda hand out the button it found.
		JButton[] found = new JButton[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				// The button is searched depth first inside each showing dialog, matching its
				// exact text.
				if (w instanceof JDialog && w.isShowing() && (found[0] = find(w, JButton.class, button)) != null) {
					return true;
				}
			}
			return false;
		});
		// JOptionPane clears its answer when its dialog's "shown" event arrives: click after that
		Thread.sleep(300);
		// The click is run later on the event thread. Waiting until the button stops showing makes
		// sure this dialog has closed before the next answer looks for one.
		SwingUtilities.invokeLater(found[0]::doClick);
		await(() -> !found[0].isShowing());
	}
}
