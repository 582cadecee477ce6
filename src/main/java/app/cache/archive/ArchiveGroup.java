package app.cache.archive;

import java.util.Arrays;
import java.util.zip.CRC32;
import app.Client;
import app.cache.GroupInfo;
import app.net.js5.CachedBytes;
import app.net.js5.Js5Client;
import app.net.js5.ResourceRequest;
import app.io.PacketBuffer;

public final class ArchiveGroup extends CacheGroupBase {

	private static CRC32 crc = new CRC32();

	/**
	 * Archive containing the {@link ArchiveGroup}'s data, or {@code null}.
	 */
	private ArchiveSource source;

	/**
	 * Archive containing the {@link ArchiveGroup}'s master index data, or {@code null}.
	 */
	private ArchiveSource masterSource;
	private int archiveId;

	/**
	 * 0: unloaded
	 * 1: loaded
	 * 2: discarded
	 */
	private volatile int state = 0;
	private boolean keepData = false;
	private volatile boolean[] fileLoaded;
	private int masterCrc;
	private int masterVersion;
	private int pendingFile = -1;

	public boolean priority = false;

	/**
	 * @param source       -- Archive holding the group's files
	 * @param masterSource -- Archive holding the group's index
	 * @param info         -- The group info that describes this archive group
	 */
	public ArchiveGroup(
			ArchiveSource source,
			ArchiveSource masterSource,
			GroupInfo info,
			boolean discardPacked,
			boolean discardFiles,
			boolean keepData,
			boolean priority) {
		super(discardPacked, discardFiles);

		this.source = source;
		this.masterSource = masterSource;
		this.archiveId = info.getId();
		this.keepData = keepData;
		this.priority = priority;

		// Register this group with the JS5 client under its archive id
		Client.js5.enqueue(this, this.archiveId);
	}

	public final boolean isLoaded() {
		return this.state == 1;
	}

	public final int getProgress() {
		if (this.state == 1 || (priority && this.state == 2)) { // Fully loaded, or discarded priority group
			return 100;
		} else if (this.fileData != null) {
			return 99;
		} else {
			int progress;
			if ((progress = Client.js5.getGroupProgress(255, this.archiveId)) >= 100) {
				progress = 99;
			}

			return progress;
		}
	}

	@Override
	final void cancelRequest(int file) {
		Js5Client js5 = Client.js5;
		int key = (this.archiveId << 16) + file;
		ResourceRequest request;
		if ((request = (ResourceRequest)js5.pendingGroups.get(key)) != null) {
			js5.writeQueue.add(request);
		}
	}

	@Override
	final void requestFile(int file) {
		// Files already present in the local source are read here, the others are asked for
		if (this.source != null && this.fileLoaded != null && this.fileLoaded[file]) {
			ArchiveSource src = this.source;
			byte[] data = null;
			synchronized(ArchiveCache.requestQueue) {
				for (PendingRequest c = ArchiveCache.requestQueue.first(); c != null; c = ArchiveCache.requestQueue.next()) {
					if (c.key == file && src == c.source && c.type == 0) {
						data = c.data;
						break;
					}
				}
			}

			if (data == null) {
				this.receiveGroup(src, file, src.read(file), true);
			} else {
				this.receiveGroup(src, file, data, true);
			}
		} else {
			Client.js5.request(this, this.archiveId, file, this.crcs[file]);
		}
	}

	public final void discard() {
		this.state = 2;
		this.groupIds = new int[0];
		this.crcs = new int[0];
		this.versions = new int[0];
		this.fileCounts = new int[0];
		this.fileIds = new int[0][];
		this.fileData = new Object[0];
		this.files = new Object[0][];
	}

	/**
	 * Loads the group's index from the master source, if there is one.
	 *
	 * @param masterCrc the master index crc
	 * @param masterVersion the master index version.
	 */
	public final void requestLoad(int masterCrc, int masterVersion) {
		this.masterCrc = masterCrc;
		this.masterVersion = masterVersion;

		if (this.masterSource != null && this.fileData == null) {
			int id = this.archiveId;
			ArchiveSource src = this.masterSource;
			byte[] data = null;
			synchronized(ArchiveCache.requestQueue) {
				for (PendingRequest c = ArchiveCache.requestQueue.first(); c != null; c = ArchiveCache.requestQueue.next()) {
					if (c.key == id && c.source == src && c.type == 0) {
						data = c.data;
						break;
					}
				}
			}

			if (data == null) {
				this.receiveGroup(src, id, src.read(id), true);
			} else {
				this.receiveGroup(src, id, data, true);
			}
		}
	}

	/**
	 * Stores a resource in the archive and updates the group.
	 *
	 * @param entryId the file id in the group.
	 * @param data the resource data.
	 * @param master whether the resource is a master index.
	 * @param priority whether the data should be saved and kept.
	 */
	public final void storeData(int entryId, byte[] data, boolean master, boolean priority) {
		if (master) { // The group's index
			if (this.state == 1) {
				throw new RuntimeException("Already loading");
			} else {
				if (this.masterSource != null) { // If we have access to the resource master index, write it to disk.
					queueSave(this.archiveId, data, this.masterSource);
				}

				decodeIndex(data);

				initFiles();
			}

		} else { // A group, so set the group's version in the last two bytes of the data
			data[data.length - 2] = (byte)(this.versions[entryId] >> 8);
			data[data.length - 1] = (byte)this.versions[entryId];

			if (this.source != null && priority) { // Write the group to disk
				queueSave(entryId, data, this.source);
				this.fileLoaded[entryId] = true;
			}

			if (priority) {
				Object data2;
				if (data == null) {
					data2 = null;
				} else if (data.length > 136) {
					CachedBytes c;
					(c = new CachedBytes()).setData(data);
					data2 = c;
				} else {
					data2 = data;
				}

				this.fileData[entryId] = data2;
			}
		}

	}

	/**
	 * Queues a resource save request.
	 *
	 * @param key the resource to save to
	 * @param bb the resource data
	 * @param src the resource source to save the resource to.
	 */
	private static void queueSave(int key, byte[] bb, ArchiveSource src) {
		PendingRequest c;
		(c = new PendingRequest()).type = 0;
		c.key = key;
		c.data = bb;
		c.source = src;

		// Queue the write request
		synchronized(ArchiveCache.requestQueue) {
			ArchiveCache.requestQueue.add(c);
		}

		ArchiveCache.wakeWorker();
	}

	/**
	 * Receives a group and stores it if it is valid.
	 *
	 * @param source the file cache source.
	 * @param entryId the entry id in js5.
	 * @param bb the file data received.
	 * @param priority the priority flag.
	 */
	public final void receiveGroup(ArchiveSource source, int entryId, byte[] bb, boolean priority) {
		if (source == this.masterSource) { // The archive's master index file
			if (this.state == 1) {
				throw new RuntimeException("load(): Already loading master index.");
			}

			if (bb == null) {
				Client.js5.requestIndex(this, this.archiveId, this.masterCrc);
				return;
			} else {
				int crc;
				if ((crc = checksum(bb, false)) != this.masterCrc) {
					// An outdated index is asked for again.
					Client.js5.requestIndex(this, this.archiveId, this.masterCrc);
					return;
				}

				PacketBuffer buf = new PacketBuffer(decompress(bb));
				// An individual archive index is either in version 5 or version 6
				int format;
				if ((format = buf.readUnsignedByte()) != 5 && format != 6) {
					throw new RuntimeException("load(): Invalid index version: " + format + ", index: " + this.archiveId + ", groupId: " + entryId);
				}

				int version = 0;
				if (format >= 6) {
					version = buf.readInt();
				}

				if (version != this.masterVersion) {
					Client.js5.requestIndex(this, this.archiveId, this.masterCrc);
					return;
				}

				decodeIndex(bb);
				initFiles();

				return;
			}
		} else {
			// Loading is complete once the last requested file has arrived
			if (!priority && entryId == this.pendingFile) {
				this.state = 1;
			}

			// Missing or truncated data
			if (bb == null || bb.length <= 2) {
				this.fileLoaded[entryId] = false;
				Client.js5.request(this, this.archiveId, entryId, this.crcs[entryId]);
				return;
			}

			int crc = checksum(bb, true);
			// The last two bytes indicate this group's version
			int version = ((bb[bb.length - 2] & 0xff) << 8) + (bb[bb.length - 1] & 0xff);

			// Check whether the CRC and version of this group match the archive index.
			if (crc != this.crcs[entryId] || version != this.versions[entryId]) {
				this.fileLoaded[entryId] = false;
				Client.js5.request(this, this.archiveId, entryId, this.crcs[entryId]);
				return;
			} else {
				this.fileLoaded[entryId] = true;
				if (priority) {
					Object data;
					if (bb == null) {
						data = null;
					} else if (bb.length > 136) {
						CachedBytes c;
						(c = new CachedBytes()).setData(bb);
						data = c;
					} else {
						data = bb;
					}

					this.fileData[entryId] = data;
				}

			}
		}
	}

	/**
	 * Computes the CRC32 checksum of some data.
	 *
	 * @param data the data to check.
	 * @param trim whether the last two bytes should be ignored.
	 * @return the CRC32 checksum.
	 */
	private static int checksum(byte[] data, boolean trim) {
		crc.reset();
		crc.update(data, 0, trim ? data.length - 2 : data.length);
		return (int)crc.getValue();
	}

	private void initFiles() {
		this.fileLoaded = new boolean[this.fileData.length];
		Arrays.fill(this.fileLoaded, false);
		if (this.source == null) {
			this.state = 1;
		} else {
			this.pendingFile = -1;

			for (int i = 0; i < this.fileLoaded.length; ++i) {
				if (this.fileCounts[i] > 0) { // If a file entry in the archive actually holds a file.
					ArchiveSource src = this.source;
					PendingRequest c;
					(c = new PendingRequest()).type = 1;
					c.key = i;
					c.source = src;
					c.group = this;

					synchronized(ArchiveCache.requestQueue) {
						ArchiveCache.requestQueue.add(c);
					}

					ArchiveCache.wakeWorker();
					this.pendingFile = i;
				}
			}

			if (this.pendingFile == -1) {
				this.state = 1;
			}
		}
	}

	@Override
	final int getFileProgress(int fileId) {
		return this.fileData[fileId] == null && !this.fileLoaded[fileId] ? Client.js5.getGroupProgress(this.archiveId, fileId) : 100;
	}

	public final int getCompletion() {
		int total = 0;
		int loaded = 0;
		for (int i = 0; i < this.fileData.length; ++i) {
			// Only count entries that hold files
			if (this.fileCounts[i] > 0) {
				total += 100;
				loaded += this.getFileProgress(i);
			}
		}

		if (total == 0) {
			return 100;
		}

		return (loaded * 100) / total;
	}
}
