package app;

import java.awt.Color;
import realm.SettingsFiles;

/**
 * The client's settings: every flag and value the settings panel, the option pages and the game read.
 * The saved ones are written and read back by {@link SettingsFiles}.
 */
public final class Config {

	// where the servers are; -Dgame.host, -Dgame.port, -Djs5.port, -Dapi.base and -Ddownload.base point the client elsewhere
	public static String gameHost = System.getProperty("game.host", "game-host.example");
	public static int gamePort = Integer.getInteger("game.port", 43594);
	public static int js5Port = Integer.getInteger("js5.port", 43595);
	public static String apiBase = System.getProperty("api.base", "https://api.game-host.example/");
	public static String downloadBase = System.getProperty("download.base", "https://game-host.example/download/");

	// settings panel
	/** Feature flags of the settings list, one per row. */
	public static boolean animateChatIcons, animateInvTextures, attackOptions, bountyHunter, closeWarning,
			combatOverlay, fishing, groundItems, highscoreLookup, hitpointsOverHeads, invTags, menuEntrySwapper,
			minimapOrbs, mouseTooltips, namesAboveHeads, nightmareCurse, npcMarkers, pictureInPicture, rooftops,
			shiftDrop, tileIndicators, tileMarkers, wasdCamera, wildernessLines;
	/** Game-chat filter: kill-count messages, and messages that start or end with one of these. */
	public static boolean filterKillCounts;
	public static String[] filterPrefixes = {};
	public static String[] filterSuffixes = {};
	/** Colour of item names ({@code @itm@}), set on the ground items page. */
	public static Color itemColour = new Color(0xff9040);

	// option pages
	/**
	 * Render toggles (debug switches, not saved): while its flag is off the client leaves out the scene, the
	 * players, the NPCs, the overlays drawn over the NPCs, the chat box, or the entity updates from the server.
	 * Gfx, tiles, hint icons, the custom overlay, the minimap and the side tabs are not in this client: nothing
	 * reads their flags.
	 */
	public static boolean renderPlayers = true, renderNpcs = true, renderGfx = true, renderScene = true,
			renderTileOverlays = true, renderTileUnderlays = true, renderEntityUpdates = true, renderHintIcons = true,
			renderOverlays = true, renderCustomOverlay = true, renderChat = true, renderMinimap = true, renderTabs = true;
	/** Sky colour page: the plain default sky (#260E0E) wins over any preset. */
	public static boolean useDefaultSkyColor;
	/** Tile indicators page. */
	public static boolean hoveredTile = true, currentTrueTile, destinationTile = true;
	/** Tile markers page: the marked tiles' colour (with alpha). */
	public static Color markerColor = new Color(255, 255, 0, 160);
	/** Mouse tooltips page; itemStatsMode 0 always, 1 hold Ctrl, 2 never. */
	public static boolean onlyShowInteractions, hideWhileWheelDown, showStatDifferences = true, showDifferenceDetails;
	public static int itemStatsMode;
	/** Attack options page: index 0-3 of AttackOptionsPanel.AttackOption. */
	public static int playersAttackOption, monstersAttackOption;
	/** Close warning page: 0 always, 1 when logged in, 2 never. */
	public static int closeWarningChoice;
	/** Fishing page. */
	public static boolean fishingSpotNameOverlay = true;
	/** Menu swapper page: bankShiftOption 0-5 of MenuSwapperPanel.BankAmount; the bank menu lists, shift option first. */
	public static boolean swapBury, swapClean, swapWalkHere, swapNpc;
	public static int bankShiftOption;
	public static String[] bankWithdrawOptions, bankStoreOptions;
	/** Minimap orbs page. */
	public static boolean showHitpointsOrb = true, showPrayerOrb = true, showRunEnergy = true, showSpecialAttack = true,
			showMoneyPouch = true, showTeleportOrb = true, showWorldMap = true, showWikiButton = true;
	/** NPC markers page. */
	public static boolean highlightHull = true, highlightTile, highlightOutline;
	public static Color npcMarkerColor = Color.CYAN;
	/** NPC names page. */
	public static boolean showPlayerNames = true, showNpcNames = true;

	// updaters
	/** This client's build; the client updater offers a newer one. */
	public static int clientVersion = 1;

	// keyboard, mouse, menus
	/** Hotkeys on: Enter toggle, Ctrl shortcuts, dialogue and menu keys, Escape, F-key tabs. */
	public static boolean hotkeyOptionEnabled = true;
	/** Enter locks and unlocks the chat input. */
	public static boolean enterTogglesChat;
	/** Escape closes the open interface. */
	public static boolean escapeClosesInterface = true;

	// developer tools
	/** Set by the wiki picture tool's sky toggle (off while the exporter background is on); this client draws no skybox, so nothing reads it. */
	public static boolean showSkybox = true;
	/** Camera mode, 0 = standard (the camera presets force it). */
	public static int cameraMode;

	// players, NPCs, scene
	/** Players' and NPCs' animations move smoothly from frame to frame (frames are blended by the cycles spent in them). */
	public static boolean animationSmoothing = true;

	private Config() {
	}
}
