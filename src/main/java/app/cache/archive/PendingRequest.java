package app.cache.archive;

/**
 * A disk job for the {@link ArchiveCache} worker: type 0 saves {@code data} under {@code key}, type 1
 * reads {@code key} and hands it to {@code group}.
 */
final class PendingRequest {

	int type;
	int key;
	byte[] data;
	ArchiveSource source;
	ArchiveGroup group;
}
