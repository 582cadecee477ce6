package stub;

/**
 * STAND-IN for the game's servers, which cannot be had: one small program that serves, on loopback only,
 * the JS5 cache service, the game connection and the web site (updates, news, hiscores), from data it
 * builds itself at start. Ports: -Dgame.port (43594), -Djs5.port (43595), -Dweb.port (8080).
 */
public final class StandIn {

	public static void main(String[] args) {
		CacheBuilder cache = new CacheBuilder();
		SpriteData.addTo(cache);
		DefData.addTo(cache);
		Js5Server js5 = Js5Server.start(Integer.getInteger("js5.port", 43595), cache);
		GameServer game = GameServer.start(Integer.getInteger("game.port", 43594));
		WebServer web = WebServer.start(Integer.getInteger("web.port", 8080), cache);
		System.out.println("stand-in: js5 " + js5.port() + ", game " + game.port() + ", web " + web.port() + " on 127.0.0.1");
	}

	private StandIn() {
	}
}
