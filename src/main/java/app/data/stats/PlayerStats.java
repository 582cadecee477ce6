package app.data.stats;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import app.Config;
import app.ui.settings.SkillPanel;

/**
 * Hiscore lookups. The web site answers {@code <api.base>hiscores?player=<name>} with one line
 * "rank,level,xp" for overall, then one per skill id; an unknown name gets 404.
 */
public final class PlayerStats {

	private static final String baseUrl = Config.apiBase;
	/** Skill id of each skill-grid position: columns of 7, 8 and 7 skills, then Construction. */
	private static final int[] GRID = { 0, 2, 1, 4, 5, 6, 20, 3, 16, 15, 17, 12, 9, 18, 21, 14, 13, 10, 7, 11, 8, 19, 22 };
	private static volatile PlayerStats current;

	private int overallRank, overallLevel, overallXp;
	private final int[] ranks = new int[GRID.length], levels = new int[GRID.length], xp = new int[GRID.length];

	private PlayerStats() {
	}

	/** The last looked-up player's stats, null before a lookup or after a failed one. */
	public static PlayerStats getCurrent() {
		return current;
	}

	public static int getOverallRank() {
		return current.overallRank;
	}

	public static int getOverallXp() {
		return current.overallXp;
	}

	public static int getRank(int skill) {
		return current.ranks[skill];
	}

	public static int getLevel(int skill) {
		return current.levels[skill];
	}

	public static int getXp(int skill) {
		return current.xp[skill];
	}

	/** The skill id shown at a position of the skill grid. */
	public static int getSkillIndex(int displayIndex) {
		return GRID[displayIndex];
	}

	/** Looks the player up on its own thread, then shows the result in the skill panel. */
	public static void search(String name) {
		new Thread(() -> {
			try {
				PlayerStats stats = lookup(name);
				current = stats;
				SwingUtilities.invokeLater(() -> SkillPanel.updateStats(stats.overallRank, stats.overallLevel,
						stats.overallXp, stats.levels[3], stats.levels, stats.xp));
			} catch (IOException e) {
				current = null;
				String message = e instanceof FileNotFoundException ? "No such player: " + name : "Hiscores unavailable";
				SwingUtilities.invokeLater(() -> SkillPanel.setSkillName(message));
			}
		}).start();
	}

	private static PlayerStats lookup(String name) throws IOException {
		URL url = new URL(baseUrl + "hiscores?player=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
		PlayerStats stats = new PlayerStats();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			String[] overall = reader.readLine().split(",");
			stats.overallRank = Integer.parseInt(overall[0]);
			stats.overallLevel = Integer.parseInt(overall[1]);
			stats.overallXp = Integer.parseInt(overall[2]);
			for (int skill = 0; skill < GRID.length; skill++) {
				String[] line = reader.readLine().split(",");
				stats.ranks[skill] = Integer.parseInt(line[0]);
				stats.levels[skill] = Integer.parseInt(line[1]);
				stats.xp[skill] = Integer.parseInt(line[2]);
			}
		}
		return stats;
	}
}
