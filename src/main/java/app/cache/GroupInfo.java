package app.cache;

/**
 * The cache archives the client reads, with their JS5 archive ids.
 */
public enum GroupInfo {
	/** Definitions, one group per {@link app.store.index.ConfigType}. */
	CONFIGS(2),
	MODELS(7),
	/** Sprite packs ({@code Cache.store.fetch(id, 0)}). */
	SPRITES(8),
	/** Custom sprite records ({@code Cache.store.fetch(id, 1)}). */
	BINARY(10),
	FONTS(13);

	private final int id;

	GroupInfo(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
