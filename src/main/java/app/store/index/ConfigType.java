package app.store.index;

/**
 * The kinds of definitions, each one group of the configs archive (file = definition id).
 */
public enum ConfigType {
	ITEM(2),
	NPC(3),
	KIT(4),
	SEQUENCE(5);

	public final int group;

	ConfigType(int group) {
		this.group = group;
	}
}
