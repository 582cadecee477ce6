package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the game's web site, on loopback: the update files under /download/ (cache.version,
 * cache.zip, client.version, GameClient.jar), the item stats (/client_item_defs.version and .json), the
 * news feed (/news, a JSON array) and hiscore lookups (/hiscores?player=NAME: "rank,level,xp" for overall
 * and then each skill, ranks computed from the players below; 404 for an unknown name).
 * Served versions: -Dweb.cacheVersion, -Dweb.clientVersion, -Dweb.itemDefsVersion (defaults 2, 1 (the client's own, so a plain run starts) and 2).
 */
public final class WebServer {

	private static final int SKILLS = 23;
	/** The players on the hiscores and their xp per skill id. */
	private static final Map<String, int[]> PLAYERS = new LinkedHashMap<>();

	static {
		int[] maxed = new int[SKILLS];
		Arrays.fill(maxed, 13_034_431);
		PLAYERS.put("zezima", maxed);
		PLAYERS.put("bob", new int[] { 1_210_421, 737_627, 1_336_443, 1_986_068, 368_599, 101_333, 273_742, 50_339,
				13_363, 0, 83, 174, 388, 650, 1_154, 2_411, 5_018, 9_730, 18_247, 33_648, 61_512, 111_945, 203_254 });
		PLAYERS.put("alice", new int[] { 2_000_000, 2_000_000, 2_000_000, 2_000_000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 99 });
	}

	private final int cacheVersion = Integer.getInteger("web.cacheVersion", 2);
	private final int clientVersion = Integer.getInteger("web.clientVersion", 1);
	private final int itemDefsVersion = Integer.getInteger("web.itemDefsVersion", 2);
	private final HttpServer server;
	private final byte[] cacheZip;

	private WebServer(HttpServer server, byte[] cacheZip) {
		this.server = server;
		this.cacheZip = cacheZip;
	}

	/** Listens on 127.0.0.1:port (0 = any free port); /download/cache.zip holds the cache as it is now. */
	public static WebServer start(int port, CacheBuilder cache) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			WebServer web = new WebServer(http, cacheZip(cache));
			http.createContext("/", web::handle);
			http.start();
			return web;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = switch (path) {
			case "/download/cache.version" -> text(cacheVersion + "\n");
			case "/download/cache.zip" -> cacheZip;
			case "/download/client.version" -> text(clientVersion + "\n");
			case "/download/GameClient.jar" -> clientJar(clientVersion);
			case "/client_item_defs.version" -> text(itemDefsVersion + "\n");
			case "/client_item_defs.json" -> text("{\"version\":" + itemDefsVersion
					+ ",\"items\":[{\"id\":1205,\"name\":\"Bronze dagger\",\"attack_stab\":4,\"strength\":3},"
					+ "{\"id\":1277,\"name\":\"Bronze sword\",\"attack_stab\":4,\"attack_slash\":3,\"strength\":5}]}");
			case "/news" -> news();
			case "/hiscores" -> hiscore(query(ex, "player"));
			default -> null;
		};
		System.out.println("web: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (body == null ? 404 : 200));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String query(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getRawQuery();
		for (String part : q == null ? new String[0] : q.split("&")) {
			if (part.startsWith(key + "=")) {
				return URLDecoder.decode(part.substring(key.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	/** Twelve posts a day apart, oldest first (the client sorts them). */
	private static byte[] news() {
		long now = System.currentTimeMillis() / 1000L;
		StringBuilder json = new StringBuilder("[");
		for (int n = 1; n <= 12; n++) {
			json.append(n > 1 ? "," : "").append("{\"title\":\"Update ").append(n)
					.append("\",\"text\":\"<html>Notes for update ").append(n).append(".</html>\",\"link\":\"https://news.example/")
					.append(n).append("\",\"timestamp\":").append(now - (12 - n) * 86_400L - 3_600L).append('}');
		}
		return text(json.append(']').toString());
	}

	/** The lookup lines of one player, or null for an unknown name. */
	private static byte[] hiscore(String name) {
		int[] xp = PLAYERS.get(name.trim().toLowerCase().replace(' ', '_'));
		if (xp == null) {
			return null;
		}
		long total = Arrays.stream(xp).asLongStream().sum();
		int totalLevel = Arrays.stream(xp).map(WebServer::level).sum();
		int overallRank = 1 + (int) PLAYERS.values().stream().filter(o -> Arrays.stream(o).asLongStream().sum() > total).count();
		StringBuilder out = new StringBuilder().append(overallRank).append(',').append(totalLevel).append(',').append(total).append('\n');
		for (int skill = 0; skill < SKILLS; skill++) {
			int s = skill;
			int rank = 1 + (int) PLAYERS.values().stream().filter(o -> o[s] > xp[s]).count();
			out.append(rank).append(',').append(level(xp[s])).append(',').append(xp[s]).append('\n');
		}
		return text(out.toString());
	}

	/** The level (1-99) that an amount of xp reaches. */
	private static int level(int xp) {
		double points = 0;
		for (int lvl = 1; lvl < 99; lvl++) {
			points += Math.floor(lvl + 300.0 * Math.pow(2.0, lvl / 7.0));
			if (Math.floor(points / 4) > xp) {
				return lvl;
			}
		}
		return 99;
	}

	/** A small jar whose manifest names the version. */
	private static byte[] clientJar(int version) {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, String.valueOf(version));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(b, manifest)) {
			jar.finish();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}

	/**
	 * The cache as a disk cache: "255/a" the index container of archive a, "a/g" the container of
	 * group g followed by its 2-byte version.
	 */
	private static byte[] cacheZip(CacheBuilder cache) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(b)) {
			for (int archive = 0; archive < 255; archive++) {
				zip.putNextEntry(new ZipEntry("255/" + archive));
				zip.write(cache.container(255, archive));
				for (int group : cache.groups(archive)) {
					zip.putNextEntry(new ZipEntry(archive + "/" + group));
					zip.write(cache.container(archive, group));
					zip.write(new byte[] { (byte) (CacheBuilder.VERSION >> 8), (byte) CacheBuilder.VERSION });
				}
			}
		}
		return b.toByteArray();
	}
}
