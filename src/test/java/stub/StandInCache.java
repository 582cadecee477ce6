package stub;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import app.Client;
import app.Config;
import app.cache.Cache;
import app.net.js5.Js5Client;

/** Test helper: the stand-in's JS5 service with its game data, and the client's cache downloaded from it. */
public final class StandInCache {

	private StandInCache() {
	}

	/** Starts the JS5 stand-in on a free port and downloads its cache into the data folder {@code home}. */
	public static Js5Server download(File home) throws InterruptedException {
		CacheBuilder cache = new CacheBuilder();
		DefData.addTo(cache);
		Js5Server js5 = Js5Server.start(0, cache);
		System.setProperty("client.home", home.toString());
		Config.gameHost = "127.0.0.1";
		Config.js5Port = js5.port();
		Client.js5 = new Js5Client();
		Client.initJs5();
		for (int tick = 0; Cache.store.getCompletion() < 100; tick++) {
			assertTrue(tick < 2000, "cache did not arrive");
			Client.js5.pump();
			Thread.sleep(5);
		}
		return js5;
	}
}
