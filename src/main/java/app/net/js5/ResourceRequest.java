package app.net.js5;

import app.cache.archive.ArchiveGroup;
import app.cache.collection.node.Node;

/**
 * One group asked of the JS5 server; {@code key} is {@code archive << 16 | group}.
 */
public final class ResourceRequest extends Node {

	/** The group that receives the data; null for the master table. */
	public ArchiveGroup group;
	/** The CRC the received container must have. */
	public int crc;
	/** Bytes kept free after the container: the group's 2-byte version. */
	public int size;

	/** Takes the request out of the table that holds it while it waits. */
	public void complete() {
		unlink();
	}
}
