package app.cache;

import java.io.File;
import app.cache.archive.ArchiveGroup;
import app.cache.archive.ArchiveSource;
import app.store.Store;

/**
 * The client's cache: one {@link ArchiveGroup} per {@link GroupInfo}, kept in a disk folder (one
 * sub-folder per archive id, the indexes in {@code 255}) and filled over JS5.
 */
public final class Cache {

	/** The loaded cache; null until the client has built it. */
	public static Cache store;

	private final ArchiveGroup[] archives = new ArchiveGroup[GroupInfo.values().length];

	/** Builds the archives on the disk folder {@code dir}; each loads its index and asks JS5 for what is missing. */
	public Cache(File dir) {
		ArchiveSource indexes = new ArchiveSource(new File(dir, "255"));
		for (GroupInfo info : GroupInfo.values()) {
			ArchiveSource groups = new ArchiveSource(new File(dir, String.valueOf(info.getId())));
			archives[info.ordinal()] = new ArchiveGroup(groups, indexes, info, true, info == GroupInfo.SPRITES, false, false);
		}
		Store.modelArchive = archive(GroupInfo.MODELS);
		Store.configArchive = archive(GroupInfo.CONFIGS);
	}

	public ArchiveGroup archive(GroupInfo info) {
		return archives[info.ordinal()];
	}

	/** File 0 of group {@code id}: kind 0 a sprite pack, kind 1 a custom sprite record; null when absent. */
	public byte[] fetch(int id, int kind) {
		return archive(kind == 0 ? GroupInfo.SPRITES : GroupInfo.BINARY).getFile(id, 0);
	}

	/** How much of the cache is on hand, 0-100. */
	public int getCompletion() {
		int sum = 0;
		for (ArchiveGroup a : archives) {
			sum += a.getProgress() >= 99 ? a.getCompletion() : 0;
		}
		return sum / archives.length;
	}
}
