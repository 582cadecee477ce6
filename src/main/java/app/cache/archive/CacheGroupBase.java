package app.cache.archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import app.io.PacketBuffer;
import app.net.js5.CachedBytes;

/**
 * An archive's index and its groups' files. A group arrives as one container holding all its files;
 * it is unpacked when one of them is first read.
 */
public abstract class CacheGroupBase {

	/** The ids of the groups the index lists; the arrays below are indexed by group id. */
	int[] groupIds;
	int[] crcs;
	int[] versions;
	int[] fileCounts;
	int[][] fileIds;
	/** Each group's container (a byte[] or {@link CachedBytes}) until it is unpacked. */
	Object[] fileData;
	/** Each group's unpacked files, by file id. */
	Object[][] files;
	private final boolean discardPacked;
	private final boolean discardFiles;

	/**
	 * @param discardPacked drop a group's container once it is unpacked
	 * @param discardFiles  drop a file once it has been read
	 */
	CacheGroupBase(boolean discardPacked, boolean discardFiles) {
		this.discardPacked = discardPacked;
		this.discardFiles = discardFiles;
	}

	/** Loads the group from disk, or asks the server for it. */
	abstract void requestFile(int group);

	abstract void cancelRequest(int group);

	/** How much of the group is loaded, 0-100. */
	abstract int getFileProgress(int group);

	/**
	 * Reads an index container: {@code [format u8 (5 or 6)][version i32 if 6][group count u16]}, the
	 * delta-coded group ids (u16), their CRCs (i32), versions (i32) and file counts (u16), then each
	 * group's delta-coded file ids (u16).
	 */
	void decodeIndex(byte[] container) {
		PacketBuffer b = new PacketBuffer(decompress(container));
		if (b.readUnsignedByte() >= 6) {
			b.readInt();
		}
		int count = b.readUnsignedShort();
		groupIds = new int[count];
		for (int i = 0, id = 0; i < count; i++) {
			groupIds[i] = id += b.readUnsignedShort();
		}
		int size = count == 0 ? 0 : groupIds[count - 1] + 1;
		crcs = new int[size];
		versions = new int[size];
		fileCounts = new int[size];
		fileIds = new int[size][];
		fileData = new Object[size];
		files = new Object[size][];
		for (int g : groupIds) {
			crcs[g] = b.readInt();
		}
		for (int g : groupIds) {
			versions[g] = b.readInt();
		}
		for (int g : groupIds) {
			fileCounts[g] = b.readUnsignedShort();
		}
		for (int g : groupIds) {
			fileIds[g] = new int[fileCounts[g]];
			for (int i = 0, id = 0; i < fileCounts[g]; i++) {
				fileIds[g][i] = id += b.readUnsignedShort();
			}
			files[g] = new Object[fileCounts[g] == 0 ? 0 : fileIds[g][fileCounts[g] - 1] + 1];
		}
	}

	/**
	 * The payload of a container {@code [compression u8][length i32][uncompressed length i32 if
	 * compressed][payload]}; compression 0 is none, any other gzip. Bytes after the payload are ignored.
	 */
	public static byte[] decompress(byte[] container) {
		PacketBuffer b = new PacketBuffer(container);
		int compression = b.readUnsignedByte();
		int length = b.readInt();
		if (compression == 0) {
			return Arrays.copyOfRange(container, 5, 5 + length);
		}
		byte[] out = new byte[b.readInt()];
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(container, 9, length))) {
			in.readNBytes(out, 0, out.length);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out;
	}

	/** True when the file can be read now; else its group is loaded from disk or asked for. */
	public boolean isFileLoaded(int group, int file) {
		if (files == null || group >= files.length || files[group] == null || file >= files[group].length) {
			return false;
		}
		if (files[group][file] != null) {
			return true;
		}
		if (fileData[group] == null) {
			requestFile(group);
		}
		return unpack(group) && files[group][file] != null;
	}

	/** The file's bytes, or null when the archive lacks it or it is still being fetched. */
	public byte[] getFile(int group, int file) {
		if (!isFileLoaded(group, file)) {
			return null;
		}
		byte[] data = (byte[]) files[group][file];
		if (discardFiles) {
			files[group][file] = null;
		}
		return data;
	}

	/** The number of files the group can hold (its highest file id + 1); 0 when it is unknown. */
	public int getFileCount(int group) {
		return files == null || group >= files.length || files[group] == null ? 0 : files[group].length;
	}

	/** Splits a group's container into its files: their bytes one after another, then one i32 size each when there are several. */
	private boolean unpack(int group) {
		Object packed = fileData[group];
		if (packed == null) {
			return false;
		}
		byte[] data = decompress(packed instanceof CachedBytes c ? c.getData() : (byte[]) packed);
		if (discardPacked) {
			fileData[group] = null;
		}
		int count = fileCounts[group];
		if (count == 1) {
			files[group][fileIds[group][0]] = data;
			return true;
		}
		PacketBuffer sizes = new PacketBuffer(data);
		sizes.position = data.length - count * 4;
		for (int i = 0, at = 0; i < count; i++) {
			int size = sizes.readInt();
			files[group][fileIds[group][i]] = Arrays.copyOfRange(data, at, at + size);
			at += size;
		}
		return true;
	}
}
