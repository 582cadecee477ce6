/*
 * Saves and restores the client's settings as JSON files in AppPaths.dataDir. Each save method
 * builds one JSON object and passes it to write, which does nothing while saveDisabled is set.
 * Most keys are "Class.field" names that fields reads by reflection and setFields writes back;
 * settings.json also carries plain keys handled by hand. pip.json instead goes through
 * PipAdapterFactory. load reads every file that exists, in a fixed order, and refreshes the
 * settings panel at the end.
 */
package realm;

import app.Client;
import app.storage.AppPaths;
import app.ui.color.ColorHex;
import app.ui.options.SkyColorOptions;
import app.ui.settings.SettingsPanel.ClientToggle;
import net.runelite.client.plugins.pip.PictureInPictureConfig;
import pip.adapters.PipAdapterFactory;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * The client's settings files: JSON objects in the data folder, one file per save method. Most
 * values are static fields, stored under "Class.field"; load restores them all at start.
 */
public final class SettingsFiles {

	/** While set, the save methods write nothing (refreshAll sets it while it syncs the controls). */
	public static boolean saveDisabled;

	/**
	 * Colors are written as ARGB hex text and read back with alpha kept; the unsigned parse
	 * accepts text such as "FFFF0000", whose value exceeds a signed int and would make
	 * Integer.parseInt throw.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Color.class, new TypeAdapter<Color>() {
		@Override
		public void write(JsonWriter out, Color color) throws IOException {
			out.value(ColorHex.toHexArgb(color));
		}

		@Override
		public Color read(JsonReader in) throws IOException {
			return new Color(Integer.parseUnsignedInt(in.nextString(), 16), true);
		}
	}).create();
	/**
	 * Used only to convert the config to and from a JSON tree; write prints that tree with GSON,
	 * so pip.json is pretty-printed as well.
	 */
	private static final Gson PIP_GSON = new GsonBuilder().registerTypeAdapterFactory(new PipAdapterFactory()).create();

	/**
	 * Each key is a fully qualified class name, a dot and a static field name; field splits it at
	 * the last dot, so "app.Config.fishing" gives class app.Config and field fishing.
	 */
	private static final String C = "app.Config.", WILDY = "net.runelite.client.plugins.wildernesslines.WildernessLinesConfig.";
	private static final String[] SETTINGS = {
		C + "animateChatIcons", C + "animateInvTextures", C + "attackOptions", C + "bountyHunter", C + "closeWarning",
		C + "combatOverlay", C + "fishing", C + "groundItems", C + "highscoreLookup", C + "invTags",
		C + "menuEntrySwapper", C + "minimapOrbs", C + "mouseTooltips", C + "namesAboveHeads", C + "pictureInPicture",
		C + "rooftops", C + "shiftDrop", C + "tileIndicators", C + "wasdCamera", C + "wildernessLines",
		C + "filterKillCounts", C + "filterPrefixes", C + "filterSuffixes", C + "itemColour",
		C + "playersAttackOption", C + "monstersAttackOption", C + "closeWarningChoice", C + "fishingSpotNameOverlay",
		C + "bankShiftOption", C + "swapBury", C + "swapClean", C + "swapWalkHere", C + "swapNpc",
		C + "showHitpointsOrb", C + "showPrayerOrb", C + "showRunEnergy", C + "showSpecialAttack", C + "showMoneyPouch",
		C + "showTeleportOrb", C + "showWorldMap", C + "showWikiButton", C + "showPlayerNames", C + "showNpcNames",
		C + "hoveredTile", C + "currentTrueTile", C + "destinationTile", C + "onlyShowInteractions",
		C + "hideWhileWheelDown", C + "itemStatsMode", C + "showStatDifferences", C + "showDifferenceDetails",
		C + "hotkeyOptionEnabled", "app.game.hotkeys.HotkeyBindings.keyBindings",
		"app.Client.expDrops", "app.Client.invStatusBars", "app.Client.skillOrbs", "app.Client.opaqueChat",
		"app.Client.opaqueTab", "app.Client.wasdCameraActive",
		"net.runelite.client.plugins.agility.AgilityPlugin.enableAgilityMarkers",
		"net.runelite.client.plugins.hd.HdPlugin.isGpuEnabled",
		"app.ui.options.SkyColorOptions.skyColorEnabled",
		WILDY + "onlyShowInWilderness", WILDY + "showSpearLines", WILDY + "show20Line", WILDY + "show30Line",
		WILDY + "multiLinesColor", WILDY + "spearLinesColor", WILDY + "twentyLineColor", WILDY + "thirtyLineColor",
	};
	/**
	 * These lists go to their own files, so saving one group rewrites only that file.
	 */
	private static final String[] MARKED_TILES = { C + "tileMarkers", C + "markerColor", "app.Client.markedTiles" };
	private static final String[] MARKED_NPCS = { C + "npcMarkers", C + "highlightHull", C + "highlightTile",
		C + "highlightOutline", C + "npcMarkerColor", "app.Client.markedNpcs", "app.Client.markedNpcColors" };
	private static final String[] NPC_OPTIONS = { "app.Client.swappedNpcOptions" };
	private static final String[] GPU = { "net.runelite.client.plugins.gpu.GpuPlugin.isGpuEnabled" };
	private static final String[] HD = { "app.Client.hdMinimap" };

	/** The main settings: the settings list's flags and the values of most option pages. */
	public static void saveSettings() {
		// Only the dotted keys are restored by setFields; the plain keys added below have no dot
		// and are read back by hand in load.
		JsonObject json = fields(SETTINGS);
		json.addProperty("stretched", Client.isStretched());
		json.addProperty("increasedPerformance", Client.isIncreasedPerformance());
		json.addProperty("integerScaling", Client.isIntegerScaling());
		json.addProperty("keepAspectRatio", Client.isKeepAspectRatio());
		json.addProperty("resizableScale", Client.getResizableScale());
		json.addProperty("skyPreset", SkyColorOptions.getPresetName());
		json.addProperty("skyCustomColor", SkyColorOptions.customColorHex);
		write("settings.json", json);
	}

	public static void saveMarkedTiles() {
		write("marked_tiles.json", fields(MARKED_TILES));
	}

	public static void saveMarkedNpcs() {
		write("marked_npcs.json", fields(MARKED_NPCS));
	}

	public static void saveNpcOptions() {
		write("npc_options.json", fields(NPC_OPTIONS));
	}

	public static void saveGpuSettings() {
		write("gpu.json", fields(GPU));
	}

	public static void saveHdSettings() {
		write("hd.json", fields(HD));
	}

	/** The picture-in-picture settings, in the name-index form of PipAdapterFactory. */
	public static void savePipSettings() {
		// toJsonTree returns JSON null for a null config, and load would then install null.
		write("pip.json", PIP_GSON.toJsonTree(PictureInPictureConfig.getConfig()));
	}

	/** Reads every settings file there is, then shows the values in the settings panel. */
	public static void load() {
		// settings.json comes first, so values it sets can be overwritten by a later file that
		// holds the same key.
		JsonObject json = read("settings.json");
		if (json != null) {
			setFields(json);
			Client.setStretched(json.get("stretched").getAsBoolean());
			Client.setIncreasedPerformance(json.get("increasedPerformance").getAsBoolean());
			Client.setIntegerScaling(json.get("integerScaling").getAsBoolean());
			Client.setKeepAspectRatio(json.get("keepAspectRatio").getAsBoolean());
			Client.setResizableScale(json.get("resizableScale").getAsInt());
			SkyColorOptions.setPreset(json.get("skyPreset").getAsString());
			SkyColorOptions.setCustomColor(json.get("skyCustomColor").getAsString());
		}
		// A file that does not exist is skipped and its fields keep their current values.
		for (String file : new String[] { "marked_tiles.json", "marked_npcs.json", "npc_options.json", "gpu.json", "hd.json" }) {
			if ((json = read(file)) != null) {
				setFields(json);
			}
		}
		// The loaded instance replaces the current config whole, and every key absent from the
		// file takes its default.
		if ((json = read("pip.json")) != null) {
			PictureInPictureConfig.setConfig(PIP_GSON.fromJson(json, PictureInPictureConfig.class));
		}
		// Comes last so the panel controls show values from all the files.
		ClientToggle.refreshAll();
	}

	private static JsonObject fields(String[] names) {
		JsonObject json = new JsonObject();
		for (String name : names) {
			try {
				// A static field is read with get(null), so every listed name must be a static
				// field.
				json.add(name, GSON.toJsonTree(field(name).get(null)));
			} catch (ReflectiveOperationException e) {
				// A listed name that no longer matches a class or field stops the save with the
				// key in the exception message.
				throw new IllegalStateException(name, e);
			}
		}
		return json;
	}

	/** Sets each stored field; collections and maps are refilled in place. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setFields(JsonObject json) {
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			// Keys without a dot are the hand-written values of settings.json, which load applies
			// through the Client and SkyColorOptions setters.
			if (!entry.getKey().contains(".")) {
				continue;
			}
			try {
				Field field = field(entry.getKey());
				// The generic type lets Gson build element types correctly, such as the Color
				// values inside a map.
				Object value = GSON.fromJson(entry.getValue(), field.getGenericType());
				Object current = field.get(null);
				// Refilling keeps the existing collection or map object, so code that already
				// holds a reference to it sees the loaded contents.
				if (current instanceof Collection) {
					((Collection) current).clear();
					((Collection) current).addAll((Collection) value);
				} else if (current instanceof Map) {
					((Map) current).clear();
					((Map) current).putAll((Map) value);
				} else {
					field.set(null, value);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(entry.getKey(), e);
			}
		}
	}

	private static Field field(String name) throws ReflectiveOperationException {
		int dot = name.lastIndexOf('.');
		// setAccessible lets private fields such as those of WildernessLinesConfig be read and
		// set.
		Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
		field.setAccessible(true);
		return field;
	}

	private static void write(String file, JsonElement json) {
		// Every save method goes through here, so one flag silences them all.
		if (saveDisabled) {
			return;
		}
		try {
			Path path = Path.of(AppPaths.dataDir(), file);
			Files.createDirectories(path.getParent());
			// The whole file is replaced on each save; an IOException is printed and dropped, and
			// the caller never sees it.
			Files.writeString(path, GSON.toJson(json));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static JsonObject read(String file) {
		Path path = Path.of(AppPaths.dataDir(), file);
		// A missing file returns null, which load treats as nothing to restore.
		if (!Files.exists(path)) {
			return null;
		}
		try {
			return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private SettingsFiles() {
	}
}
