package app;

import app.cache.Cache;
import app.cache.GroupInfo;
import app.cache.archive.ArchiveGroup;
import app.game.ChatMessage;
import app.game.PlayerRank;
import app.graphics.raster.ClippedTileRenderer;
import app.graphics.raster.FormattedFont;
import app.io.PacketBuffer;
import app.net.game.GameConnection;
import app.net.js5.Connection;
import app.net.js5.Js5Client;
import app.scene.Actor;
import app.scene.PlayerAppearance;
import app.scene.Renderable;
import app.scene.SceneActor;
import app.sprite.ChinSprite;
import app.sprite.InterfaceFont;
import app.sprite.Sprite;
import app.sprite.SpritePack;
import app.sprite.TitleMedia;
import app.storage.AppPaths;
import app.ui.options.FishingOptions;
import app.ui.panels.SmeltingMenu;
import app.ui.panels.TabPanel;
import app.ui.settings.ClientFrame;
import app.updater.CacheUpdater;
import app.updater.ClientUpdater;
import app.updater.ItemStatsUpdater;
import app.util.CachePolicy;
import app.util.Clock;
import app.util.TimedCache;
import client.cache.npc.ModelDefinition;
import client.core.gui.dialog.SelectionMenu;
import client.game.ui.Widget;
import client.input.ChatInput;
import client.input.KeyboardHandler;
import client.input.MouseHandler;
import client.util.ClickTracker;
import graphics.raster.PixelRenderer;
import graphics.raster.RenderSource;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import net.runelite.api.GameState;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.hd.HdPlugin;

/**
 * The game client: the one running instance, its game loop, and the state the screens, input,
 * settings and tools share.
 */
public class Client {

	/** The running client; null until the client is created. */
	public static Client instance;

	// start, game loop, screen, sprites, chat drawing
	/** Size of the game screen: 765x503, or the canvas's size in resizable mode. */
	public static int canvasWidth = 765, canvasHeight = 503;
	/** Where the scene's viewport sits on the game screen. */
	public static int viewportX = 4, viewportY = 4;
	/** Game loop ticks since the start, one every 20 ms. */
	public static int cycle;
	/** Sprites decoded for the scene, by key; the least recently used are dropped. */
	public static final TimedCache spriteCache = new TimedCache(100, CachePolicy.LRU);
	/** The sprite pack whose frames are the rank badges, by rank ordinal (initBadges then sets its own). */
	private static final int BADGE_SPRITES = 1;
	private static boolean stretched, increasedPerformance, integerScaling, keepAspectRatio;
	private static int resizableScale = 50;
	private static RenderSource renderSource = new RenderSource(canvasWidth, canvasHeight, false);
	/** The 2D layer drawn over the scene while a GPU renderer draws the scene. */
	private static RenderSource uiLayer = new RenderSource(canvasWidth, canvasHeight, true);
	/** The game image with the 2D layer over it, painted to the canvas in one piece. */
	private static RenderSource composed = new RenderSource(canvasWidth, canvasHeight, false);

	/** Chat badges by rank ordinal, drawn for {@code <img=N>}. */
	public Sprite[] badges = new Sprite[PlayerRank.values().length];
	/** The interface fonts: bold for titles, small for hints, regular for labels, and the small one for item numbers. */
	public InterfaceFont titleFont, hintFont, labelFont, indexFont;
	private FormattedFont chatFont;
	private int progress;
	private String progressText = "";

	/** Builds the window and the client and starts the game loop on its own thread. */
	public static void start() {
		ClientFrame.open();
		instance = new Client();
		instance.refreshStretch(true);
		new Thread(instance::run, "game loop").start();
	}

	private void run() {
		setProgress(0, "Checking for updates");
		runUpdaters();
		attachInput(ClientFrame.gamePanel);
		initJs5();
		connectGame();
		boolean loaded = false;
		while (true) {
			long next = System.currentTimeMillis() + 20;
			cycle++;
			pumpJs5();
			processInput();
			if (!loaded && Cache.store.getCompletion() == 100) {
				loaded = loadMedia();
			}
			if (loaded) {
				drawGame();
			} else {
				drawProgress();
			}
			paint();
			LockSupport.parkNanos(Math.max(1, next - System.currentTimeMillis()) * 1_000_000);
		}
	}

	/** Builds the fonts and loads the badges and the other sprites from the downloaded cache; false while data is missing. */
	private boolean loadMedia() {
		FormattedFont[] fonts = new FormattedFont[3];
		ArchiveGroup archive = Cache.store.archive(GroupInfo.FONTS);
		// Group i of the font archive: file 0 the metrics, file 1 the glyph sprite pack.
		for (int i = 0; i < fonts.length; i++) {
			byte[] metrics = archive.getFile(i, 0);
			byte[] glyphs = archive.getFile(i, 1);
			if (metrics == null || glyphs == null) {
				return false;
			}
			SpritePack pack = new SpritePack(glyphs);
			fonts[i] = new ClippedTileRenderer(metrics, pack.offsetsX, pack.offsetsY, pack.widths, pack.heights, pack.palette, pack.pixels);
		}
		hintFont = indexFont = new InterfaceFont(fonts[0]);
		chatFont = fonts[1];
		labelFont = new InterfaceFont(fonts[1]);
		titleFont = new InterfaceFont(fonts[2]);
		Sprite[] icons = Sprite.loadAll(BADGE_SPRITES, 0);
		if (icons != null) {
			System.arraycopy(icons, 0, badges, 0, Math.min(icons.length, badges.length));
		}
		PlayerRank.initBadges();
		TitleMedia.loadTitleMedia();
		ChinSprite.loadAll();
		return true;
	}

	/** Shows the loading bar at percent, with text, until the game screen is ready. */
	public void setProgress(int percent, String text) {
		progress = percent;
		progressText = text;
		if (chatFont == null) {
			drawProgress();
			paint();
		}
	}

	/** The loading bar and its text, drawn into the game image. */
	private void drawProgress() {
		renderSource.bind();
		PixelRenderer.clear();
		int x = canvasWidth / 2 - 152, y = canvasHeight / 2 - 18;
		PixelRenderer.drawOpaqueBorder(x, y, 304, 34, 0x8c1111);
		PixelRenderer.fillRect(x + 2, y + 2, progress * 3, 30, 0x8c1111);
		Graphics2D g = renderSource.getBuffer().createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("SansSerif", Font.BOLD, 13));
		g.setColor(Color.WHITE);
		g.drawString(progressText, canvasWidth / 2 - g.getFontMetrics().stringWidth(progressText) / 2, y + 22);
		g.dispose();
	}

	/**
	 * The game screen: the scene, then the chat box or the input screens and the bank's tabs, on the 2D
	 * layer while it is on. The scene and the chat box are left out while their render toggles are off.
	 */
	private void drawGame() {
		renderSource.bind();
		PixelRenderer.fillRect(0, 0, canvasWidth, canvasHeight, skyRgb);
		if (Config.renderScene) {
			drawScene();
		}
		if (isOverlayEnabled()) {
			uiLayer.bind();
			PixelRenderer.clear();
		}
		int chatTop = canvasHeight - 165;
		if (Config.renderChat) {
			if (opaqueChat) {
				PixelRenderer.fillRectOpaque(7, chatTop + 7, 506, 130, 0xd8ccb4);
			} else {
				PixelRenderer.blendRect(7, chatTop + 7, 506, 130, 0xd8ccb4, 200);
			}
			PixelRenderer.drawOpaqueBorder(7, chatTop + 7, 506, 130, 0x5d5447);
			if (isDialogOpen()) {
				drawInputScreens(chatTop);
			} else {
				drawChat(chatTop);
			}
		}
		if (openInterfaceId == 5292) {
			TabPanel.drawTabs(8, 4);
		}
	}

	/** The newest chat messages that are shown, bottom up; filtered ones are hidden while the game-chat filter is on. */
	private void drawChat(int chatTop) {
		int y = chatTop + 118;
		for (int i = chatMessages.size() - 1; i >= 0 && y > chatTop + 14; i--) {
			ChatMessage message = chatMessages.get(i);
			if (gamechatFilter && message.isFiltered()) {
				continue;
			}
			String sender = message.getSender() == null || message.getSender().isEmpty() ? ""
				: (message.getRank() == null ? "" : "<img=" + message.getRank().ordinal() + ">") + message.getSender() + ": ";
			chatFont.drawString(sender + message.getMessage(), 12, y, 0, -1);
			y -= 14;
		}
		chatFont.drawString((loginState == 0 ? "You" : "") + ": " + chatInput + "*", 12, chatTop + 133, 0x000080, -1);
	}

	/** Paints the game image on the canvas, scaled in stretched mode; while the 2D layer is on, the two are composed first. */
	public synchronized void paint() {
		Graphics g = ClientFrame.gamePanel.getGraphics();
		if (g == null) {
			return;
		}
		Dimension size = stretched ? getStretchedDimension() : getRealDimension();
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, increasedPerformance
			? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (isOverlayEnabled()) {
			Graphics2D both = composed.getBuffer().createGraphics();
			both.drawImage(renderSource.getImage(), 0, 0, null);
			both.drawImage(uiLayer.getImage(), 0, 0, null);
			both.dispose();
		}
		g.drawImage(getShownImage(), 0, 0, size.width, size.height, null);
		g.dispose();
	}

	/**
	 * Adds a message to the chat box: type 0 a game message, name the sender (empty for none),
	 * led by the rank's {@code @crN@} shortcut when the sender has rank id N.
	 */
	public void sendMessage(String text, int type, String name) {
		int rank = name.matches("@cr\\d+@.*") ? Integer.parseInt(name.substring(3, name.indexOf('@', 3))) : 0;
		chatMessages.add(new ChatMessage(text, name.replaceFirst("^@cr\\d+@", ""), null, type, rank));
	}

	/** The game image the canvas shows. */
	public static RenderSource getRenderSource() {
		return renderSource;
	}

	/** The image the canvas shows: the game image, or while the 2D layer is on, the two as last composed. */
	public static Image getShownImage() {
		return instance.isOverlayEnabled() ? composed.getImage() : renderSource.getImage();
	}

	public static RenderSource getOverlay() {
		return uiLayer;
	}

	/** True while the 2D screen is drawn on its own layer over a GPU-drawn scene. */
	public boolean isOverlayEnabled() {
		return gpuActive(false) || gpuActive(true);
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	/** True in resizable mode, where the game screen takes the canvas's size. */
	public boolean isResizable() {
		return ClientFrame.instance.isResizable();
	}

	/** Lays the game screen out again for the canvas's current size. */
	public void refreshLayout() {
		refreshStretch(false);
	}

	/**
	 * Sizes the game screen: 765x503, or in resizable mode the canvas (reduced by the resizable scale
	 * when stretched); rebuild makes new images even when the size is unchanged.
	 */
	public void refreshStretch(boolean rebuild) {
		Dimension area = ClientFrame.gamePanel.getSize();
		int width = 765, height = 503;
		if (isResizable()) {
			int scale = stretched ? 100 - resizableScale : 100;
			width = Math.max(width, area.width * scale / 100);
			height = Math.max(height, area.height * scale / 100);
		}
		if (rebuild || width != canvasWidth || height != canvasHeight) {
			canvasWidth = width;
			canvasHeight = height;
			renderSource = new RenderSource(width, height, false);
			uiLayer = new RenderSource(width, height, true);
			composed = new RenderSource(width, height, false);
		}
	}

	/** The game screen's size. */
	public Dimension getRealDimension() {
		return new Dimension(canvasWidth, canvasHeight);
	}

	/** The size the game screen is painted at in stretched mode: the canvas, kept in proportion or to whole multiples as set. */
	public Dimension getStretchedDimension() {
		Dimension area = ClientFrame.gamePanel.getSize();
		double scaleX = area.width / (double) canvasWidth, scaleY = area.height / (double) canvasHeight;
		if (keepAspectRatio) {
			scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		if (integerScaling) {
			scaleX = Math.max(1, Math.floor(scaleX));
			scaleY = Math.max(1, Math.floor(scaleY));
		}
		return new Dimension((int) (canvasWidth * scaleX), (int) (canvasHeight * scaleY));
	}

	public static boolean isStretched() {
		return stretched;
	}

	public static void setStretched(boolean on) {
		stretched = on;
	}

	public static boolean isIncreasedPerformance() {
		return increasedPerformance;
	}

	public static void setIncreasedPerformance(boolean on) {
		increasedPerformance = on;
	}

	public static boolean isIntegerScaling() {
		return integerScaling;
	}

	public static void setIntegerScaling(boolean on) {
		integerScaling = on;
	}

	public static boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}

	public static void setKeepAspectRatio(boolean on) {
		keepAspectRatio = on;
	}

	public static int getResizableScale() {
		return resizableScale;
	}

	public static void setResizableScale(int percent) {
		resizableScale = percent;
	}

	// settings panel, plugins
	/** Settings-list flags the settings panel flips and saves; of them the chat box reads opaqueChat. */
	public static boolean expDrops, invStatusBars, skillOrbs, opaqueChat, opaqueTab, wasdCameraActive;
	/** Game messages are filtered as Config's filter lists say. */
	public static boolean gamechatFilter;
	/** The chat's messages, newest last; the game-chat filter page re-evaluates them. */
	public static final List<ChatMessage> chatMessages = new CopyOnWriteArrayList<>();
	/** The resize lock reports its change in chat. */
	public static boolean showResizeMessages = true;
	private static boolean hdMinimap;

	/** Turns the GPU renderer (hd false) or the HD renderer (hd true) on or off. */
	public void setGpuMode(boolean enable, boolean hd) {
		if (hd) {
			HdPlugin.isGpuEnabled = enable;
		} else {
			GpuPlugin.isGpuEnabled = enable;
		}
	}

	public static boolean gpuActive(boolean hd) {
		return hd ? HdPlugin.isGpuEnabled : GpuPlugin.isGpuEnabled;
	}

	/** The HD-minimap row sets LOADING to have the scene and minimap built again; this client builds neither, so it keeps nothing. */
	public void setGameState(GameState state) {
	}

	public static boolean isHdMinimap() {
		return hdMinimap;
	}

	public static void setHdMinimap(boolean on) {
		hdMinimap = on;
	}

	// option pages
	/** Marked tiles; saved with the tile markers page, emptied by its reset. Nothing here marks a tile. */
	public static final List<Integer> markedTiles = new ArrayList<>();
	/** Marked NPC ids and their colours; saved with the NPC markers page, emptied by its reset. Nothing here marks an NPC. */
	public static final Set<Integer> markedNpcs = new HashSet<>();
	public static final Map<Integer, Color> markedNpcColors = new HashMap<>();
	/** Swapped left-click options per NPC id; saved with the menu swapper, emptied by its reset. Nothing here swaps one. */
	public static final Map<Integer, String> swappedNpcOptions = new HashMap<>();
	/** The bank's last "Withdraw-X" amount, 0 for none; the menu swapper reads it and nothing here sets it. */
	public static int withdrawAmount;
	/** Client notices (an option page's errors) go to the chat box while set. */
	public static boolean showMessages = true;
	/** The colour (0xRRGGBB) the scene's sky and the cleared viewport are drawn in. */
	public static int skyRgb;

	public static void setSkyRgb(int rgb) {
		skyRgb = rgb;
	}

	// JS5 cache download
	/** The JS5 cache download; {@link #pumpJs5()} makes (and re-makes) its connection. */
	public static Js5Client js5 = new Js5Client();
	private static long js5RetryAt;
	private int cacheProgress = -1;

	/** Connects the download and builds the archives on the disk cache; each asks JS5 for what the disk lacks. */
	public static void initJs5() {
		AppPaths.ensureCacheDir();
		connectJs5();
		Cache.store = new Cache(new File(AppPaths.cacheDir()));
	}

	/** Connects {@link #js5} to the JS5 server; on failure the next try is in 5 seconds. */
	public static void connectJs5() {
		try {
			js5.reconnect(new Connection(Config.gameHost, Config.js5Port));
		} catch (IOException e) {
			js5RetryAt = Clock.now() + 5000;
			System.out.println("JS5: cannot connect: " + e);
		}
	}

	/** Each tick: runs the download, re-makes a lost JS5 connection and shows the cache's progress. */
	public void pumpJs5() {
		js5.pump();
		if (js5.connection == null && Clock.now() >= js5RetryAt) {
			connectJs5();
		}
		int done = Cache.store.getCompletion();
		if (done != cacheProgress) {
			cacheProgress = done;
			setProgress(done, done < 100 ? "Loading cache - " + done + "%" : "Cache loaded");
		}
	}

	// updaters, news, hiscores
	/** Total experience at which each level starts: XP_TABLE[level - 1]. */
	private static final int[] XP_TABLE = new int[100];

	static {
		int points = 0;
		for (int level = 1; level < XP_TABLE.length; level++) {
			points += (int) (level + 300 * Math.pow(2, level / 7.0));
			XP_TABLE[level] = points / 4;
		}
	}

	/** The total experience at which a level (1 to 100) starts: level 2 is 83, level 99 is 13,034,431. */
	public static int experienceForLevel(int level) {
		return XP_TABLE[level - 1];
	}

	/**
	 * The start's update checks, before the cache is read; they report on this client's progress bar.
	 * The client check may prompt and exit.
	 */
	public void runUpdaters() {
		new ClientUpdater(this).run();
		CacheUpdater.checkAndUpdate(true);
		ItemStatsUpdater.checkAndUpdate(true);
	}

	// keyboard, mouse, game packets, menus
	/** Modifier keys held, as the keyboard handler last saw them. */
	public static volatile boolean altHeld;
	public static volatile boolean ctrlHeld;
	public static volatile boolean shiftHeld;
	/** True while the chat input is locked (keys are game keys); Enter toggles it. */
	public static boolean chatMode;
	/** Set when the chat box changes; it is drawn every tick anyway, so nothing reads this. */
	public static boolean chatDirty;
	/** The open main-screen interface, -1 for none. */
	public static int openInterfaceId = -1;
	/** The selected side tab (0-13). */
	public static int selectedTab = 3;
	/** The interface shown in each side tab. */
	public static int[] tabInterfaceIds = new int[14];
	/** Set when a side tab changes; this client draws no side tabs, so nothing reads this. */
	public static boolean tabsDirty;
	/** 0 while in game. */
	public int loginState;
	/** Writes the client's actions to the game server; null until {@link #connectGame()} connects. */
	public GameConnection actionSender;
	/** The chat line being typed. */
	public String chatInput = "";
	/** The chatbox menu: 0 none, 4 smelting menu, 5 selection menu. */
	public int interfaceMode;
	/** A dialogue action was sent and its answer has not come yet. */
	public boolean actionPending;
	/** The dialogue shown in the chat box, -1 for none, and its lines. */
	public int activeWidget = -1;
	public String[] dialogueLines = new String[0];
	/** Mouse presses are ignored while set. */
	public boolean isLocked;
	/** Camera yaw and pitch moved by middle-drag since the last tick; processInput turns the camera by them. */
	public int cameraOffsetX;
	public int cameraOffsetY;
	public boolean promptRaised;
	/** 1 while the amount prompt is open in the chat box. */
	public int inputDialogState;
	public String promptTitle = "";
	public String amountInput = "";
	/** The widget drag: non-zero mode while dragging, the dragged slot and widget, where it began. */
	public int dragMode;
	public int draggedIndex;
	public int draggedWidgetId;
	public int dragStartX;
	public int dragStartY;
	private final KeyboardHandler keyboard = new KeyboardHandler();

	/** True when the chat input can be used: in game, with no dialogue, menu or prompt. */
	public static boolean isChatAvailable() {
		Client client = instance;
		return client.loginState == 0 && client.activeWidget <= 0 && client.interfaceMode == 0
			&& client.inputDialogState == 0 && !client.promptRaised;
	}

	/** Opens the side tab of hotkey slot (0-13). */
	public static void handleHotkey(int slot) {
		selectedTab = slot;
	}

	public void closeInterface() {
		openInterfaceId = -1;
		actionSender.closeInterface();
	}

	public boolean isDialogOpen() {
		return activeWidget > 0 || interfaceMode != 0 || inputDialogState != 0;
	}

	/** Sends the canvas's key, focus and mouse events to the input handlers. */
	public void attachInput(Component canvas) {
		keyboard.attachTo(canvas);
		keyboard.setPrimaryListener(new ChatInput(), 0);
		canvas.addMouseListener(MouseHandler.instance);
		canvas.addMouseMotionListener(MouseHandler.instance);
		canvas.addFocusListener(MouseHandler.instance);
		Widget.createClientWidgets();
	}

	/** Connects to the game server at Config.gameHost:Config.gamePort. */
	public void connectGame() {
		try {
			actionSender = new GameConnection(Config.gameHost, Config.gamePort);
		} catch (IOException ex) {
			System.out.println("Game server " + Config.gameHost + ":" + Config.gamePort + " unreachable: " + ex.getMessage());
		}
	}

	/** Each tick: the queued keys, the camera drag, the last left click, then the server's packets, those that came early first. */
	public void processInput() {
		keyboard.flush();
		cameraYaw += cameraOffsetX;
		cameraPitch = Math.max(128, Math.min(448, cameraPitch + cameraOffsetY));
		cameraOffsetX = cameraOffsetY = 0;
		if (ClickTracker.take() && interfaceMode == 4 && inputDialogState == 0 && SmeltingMenu.updateHover()) {
			SmeltingMenu.handleClick();
		}
		if (!earlyPackets.isEmpty() && Cache.store.getCompletion() == 100) {
			earlyPackets.forEach(Runnable::run);
			earlyPackets.clear();
		}
		if (actionSender != null) {
			actionSender.readPackets(this::readPacket);
		}
	}

	/**
	 * Server packets: 3 dialogue (u16 widget, u8 line count, lines), 4 open interface (u16, 65535
	 * closes), 5 chatbox menu (u8 mode; mode 5 then u8 count and the options), 6 items of a
	 * container (u16 widget, u16 slots, per slot u16 item id + 1 and int amount), 7 public chat
	 * (sender led by {@code @crN@} for rank N, text); the others go to readServerPacket.
	 */
	private void readPacket(int opcode, PacketBuffer in) {
		switch (opcode) {
			case 3:
				activeWidget = in.readUnsignedShort();
				dialogueLines = new String[in.readUnsignedByte()];
				for (int i = 0; i < dialogueLines.length; i++) {
					dialogueLines[i] = in.readString();
				}
				actionPending = false;
				interfaceMode = 0;
				break;
			case 4:
				int id = in.readUnsignedShort();
				openInterfaceId = id == 65535 ? -1 : id;
				break;
			case 5:
				activeWidget = -1;
				actionPending = false;
				interfaceMode = in.readUnsignedByte();
				if (interfaceMode == 4) {
					SmeltingMenu.openSmeltPrompt();
				} else if (interfaceMode == 5) {
					String[] options = new String[in.readUnsignedByte()];
					for (int i = 0; i < options.length; i++) {
						options[i] = in.readString();
					}
					SelectionMenu.open(options);
				}
				break;
			case 6:
				Widget container = Widget.cache[in.readUnsignedShort()];
				int slots = in.readUnsignedShort();
				for (int slot = 0; slot < container.inventoryItems.length; slot++) {
					container.inventoryItems[slot] = slot < slots ? in.readUnsignedShort() : 0;
					container.inventoryAmounts[slot] = slot < slots ? in.readInt() : 0;
				}
				break;
			case 7:
				String sender = in.readString();
				sendMessage(in.readString(), 2, sender);
				break;
			default:
				readServerPacket(opcode, in);
				break;
		}
	}

	/**
	 * Draws what the chat box (top at chatTop) shows instead of the chat while input is asked for:
	 * the smelting or selection menu, a dialogue, the amount prompt.
	 */
	public void drawInputScreens(int chatTop) {
		if (inputDialogState == 1) {
			labelFont.drawCenteredText(promptTitle, 256, chatTop + 60, 0, false);
			labelFont.drawCenteredText(amountInput + "*", 256, chatTop + 80, 0x000080, false);
		} else if (interfaceMode == 4) {
			SmeltingMenu.drawMenu(0, chatTop);
		} else if (interfaceMode == 5) {
			SelectionMenu.draw(labelFont, chatTop);
		} else if (activeWidget > 0) {
			boolean options = activeWidget == 2459 || activeWidget == 2469 || activeWidget == 2480;
			for (int i = 0; i < dialogueLines.length; i++) {
				labelFont.drawCenteredText((options && i > 0 ? i + ": " : "") + dialogueLines[i], 256, chatTop + 30 + i * 16, 0, false);
			}
			if (!options) {
				labelFont.drawCenteredText("Press space to continue", 256, chatTop + 100, 0x0000ff, false);
			}
		}
	}

	// developer tools
	/** Camera focus in fine scene units (128 per tile), placed by the camera presets. */
	public int cameraX, cameraY;
	/** Camera yaw, 0..2048 per turn. */
	public static double cameraYaw;
	/** Camera pitch, 0..2048 per turn. */
	static int cameraPitch = 128;
	/** Camera distance from its focus. */
	public static int cameraZoom = 600;
	/** 0 = the camera follows the local player, 1 = free "oculus" camera. */
	public int oculusMode;
	/** Camera eye position (x, y on the ground plane, z height above it), set by {@link #updateCamera}. */
	public int cameraEyeX, cameraEyeY, cameraEyeZ;

	public static void setCameraZoom(int zoom) {
		cameraZoom = zoom;
	}

	/** Places the eye cameraZoom away from the focus, along the yaw and pitch. */
	public void updateCamera() {
		double yaw = cameraYaw * Math.PI / 1024, pitch = cameraPitch * Math.PI / 1024;
		int ground = (int) (Math.cos(pitch) * cameraZoom);
		cameraEyeX = cameraX - (int) (Math.sin(yaw) * ground);
		cameraEyeY = cameraY - (int) (Math.cos(yaw) * ground);
		cameraEyeZ = (int) (Math.sin(pitch) * cameraZoom);
	}

	// players, NPCs, scene
	/** Size of the scene viewport on the game screen. */
	public static int viewportWidth = 512, viewportHeight = 334;
	/** 10 once logged in (the local player's appearance has arrived). */
	public int gameState;
	/** The local player's id, and the player id in each player slot. */
	public int localPlayerId;
	public int[] playerIds = new int[2048];
	/** The animation the client is playing for the interface; NPCs may wait for one. */
	public int activeSequence = -1;
	/** Where the last projected point lands in the viewport; screenX -1 when it is behind the camera. */
	public int screenX, screenY;
	private final PlayerAppearance localPlayer = new PlayerAppearance();
	private final List<SceneActor> npcs = new CopyOnWriteArrayList<>();
	/** Scene packets that came before the cache was complete, read once it is. */
	private final List<Runnable> earlyPackets = new ArrayList<>();

	/**
	 * Body colours: the colour of each of the 5 body parts (hair, torso, legs, feet, skin) in the
	 * kit models, and the colours a player can pick for it; then a second, shading colour each.
	 */
	public static short[] recolorSources = {6560, 22850, 17730, 13380, 4660};
	public static short[][] recolorTargets = {{6560, 912, 30660, 54, 8256}, {22850, 1990, 29380, 11172, 62}, {17730, 24758, 20548, 7080},
		{13380, 4520, 24582, 918}, {4660, 4550, 5680, 8741}};
	public static short[] secondaryRecolorSources = {6550, 22840, 17720, 13370, 4650};
	public static short[][] secondaryRecolorTargets = {{6550, 904, 30650, 44, 8246}, {22840, 1980, 29370, 11162, 52}, {17720, 24748, 20538, 7070},
		{13370, 4510, 24572, 908}, {4650, 4540, 5670, 8731}};

	public static PlayerAppearance localPlayer() {
		return instance.localPlayer;
	}

	public List<SceneActor> getNpcs() {
		return npcs;
	}

	public static boolean isAnimationSmoothing() {
		return Config.animationSmoothing;
	}

	/**
	 * Game server packets for the scene: 1 the local player's appearance block
	 * ({@link PlayerAppearance#readAppearance}); 2 the NPCs around, replacing those before:
	 * u8 count, then per NPC u16 definition id, u16 tile x, u16 tile z, u16 facing (0-2047) and
	 * u16 action animation (65535 none). They wait until the cache is complete, as they are read against it,
	 * and are dropped while the entity updates render toggle is off.
	 */
	public void readServerPacket(int opcode, PacketBuffer payload) {
		if ((opcode == 1 || opcode == 2) && Cache.store.getCompletion() < 100) {
			earlyPackets.add(() -> readServerPacket(opcode, payload));
		} else if (opcode == 1 && Config.renderEntityUpdates) {
			localPlayer.readAppearance(payload);
			localPlayer.movementSequence = localPlayer.standAnim;
			gameState = 10;
		} else if (opcode == 2 && Config.renderEntityUpdates) {
			List<SceneActor> placed = new ArrayList<>();
			for (int count = payload.readUnsignedByte(); count > 0; count--) {
				SceneActor npc = new SceneActor();
				npc.definition = ModelDefinition.forId(payload.readUnsignedShort());
				npc.fineX = payload.readUnsignedShort() * 128 + 64;
				npc.fineZ = payload.readUnsignedShort() * 128 + 64;
				npc.orientation = payload.readUnsignedShort();
				int animation = payload.readUnsignedShort();
				npc.animation = animation == 65535 ? -1 : animation;
				npc.movementSequence = npc.standAnim = npc.definition.standAnim;
				placed.add(npc);
			}
			npcs.clear();
			npcs.addAll(placed);
		} else if (opcode != 1 && opcode != 2) {
			System.out.println("Unknown server packet " + opcode + " (" + payload.data.length + " bytes)");
		}
	}

	/**
	 * Draws the scene into the viewport once a game cycle: the local player and the NPCs, the
	 * farthest first, through {@link Renderable#draw}; then, while the overlays render toggle is on,
	 * the NPCs' overhead icons and the fishing-spot markers. Each actor's animations move on by one cycle.
	 */
	public void drawScene() {
		if (oculusMode == 0) {
			cameraX = localPlayer.fineX;
			cameraY = localPlayer.fineZ;
		}
		updateCamera();
		int yawSin = (int) (Math.sin(cameraYaw * Math.PI / 1024) * 65536), yawCos = (int) (Math.cos(cameraYaw * Math.PI / 1024) * 65536);
		int pitchSin = (int) (Math.sin(cameraPitch * Math.PI / 1024) * 65536), pitchCos = (int) (Math.cos(cameraPitch * Math.PI / 1024) * 65536);
		List<Actor> actors = new ArrayList<>();
		if (Config.renderPlayers && localPlayer.isLoaded()) {
			actors.add(localPlayer);
		}
		if (Config.renderNpcs) {
			actors.addAll(npcs);
		}
		actors.sort(Comparator.comparingLong(a -> -((long) (a.fineX - cameraEyeX) * yawSin + (long) (a.fineZ - cameraEyeY) * yawCos)));
		PixelRenderer.setClipRegion(viewportX, viewportY, viewportX + viewportWidth, viewportY + viewportHeight);
		for (Actor actor : actors) {
			actor.advanceAnimations();
			actor.draw(actor.orientation, pitchSin, pitchCos, yawSin, yawCos, actor.fineX - cameraEyeX, cameraEyeZ, actor.fineZ - cameraEyeY, 0);
		}
		for (SceneActor npc : Config.renderNpcs && Config.renderOverlays ? npcs : List.<SceneActor>of()) {
			if (!npc.hasDefinition()) {
				continue;
			}
			npc.drawOverlays();
			Polygon tile;
			if (Config.fishing && FishingOptions.isFishingSpot(npc) && (tile = npc.getCanvasPoly()) != null) {
				Rectangle box = tile.getBounds();
				int rgb = FishingOptions.fishingSpotColor.getRGB() & 0xffffff;
				PixelRenderer.blendRect(box.x, box.y, box.width, box.height, rgb, FishingOptions.translucentFishingColor.getAlpha());
				PixelRenderer.drawBlendedBorder(box.x, box.y, box.width, box.height, rgb, FishingOptions.outlineFishingColor.getAlpha());
				if (Config.fishingSpotNameOverlay) {
					labelFont.drawCenteredText(npc.getName(), box.x + box.width / 2, box.y - 2, rgb, true);
				}
			}
		}
		PixelRenderer.resetClip();
	}

	/** Projects the point {@code height} above the actor's feet: see {@link #calculateScreenPosition(int, int, int)}. */
	public void calculateScreenPosition(Actor actor, int height) {
		calculateScreenPosition(actor.fineX, actor.fineZ, height);
	}

	/**
	 * Projects the scene point (x, z in fine units, height above the ground) as the camera sees it,
	 * setting {@link #screenX}/{@link #screenY} relative to the viewport; screenX is -1 when the
	 * point is behind the camera.
	 */
	public void calculateScreenPosition(int x, int z, int height) {
		double yaw = cameraYaw * Math.PI / 1024, pitch = cameraPitch * Math.PI / 1024;
		double dx = x - cameraEyeX, dz = z - cameraEyeY, dy = cameraEyeZ - height;
		double across = dx * Math.cos(yaw) - dz * Math.sin(yaw), ahead = dz * Math.cos(yaw) + dx * Math.sin(yaw);
		double depth = dy * Math.sin(pitch) + ahead * Math.cos(pitch);
		if (depth < 50) {
			screenX = screenY = -1;
			return;
		}
		screenX = viewportWidth / 2 + (int) (across * 512 / depth);
		screenY = viewportHeight / 2 + (int) ((dy * Math.cos(pitch) - ahead * Math.sin(pitch)) * 512 / depth);
	}
}
