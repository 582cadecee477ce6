package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * STAND-IN: the game's cache, built in memory from the files put into it, in the formats the client's
 * {@code CacheGroupBase}/{@code ArchiveGroup} decode. Archives (as {@code app.cache.GroupInfo} names them):
 * <ul>
 * <li>2 configs: group = {@code app.store.index.ConfigType} group (item 2, NPC 3, kit 4, sequence 5), file = definition id</li>
 * <li>7 models: group = model id, file 0</li>
 * <li>8 sprites: group = sprite id, file 0 = sprite pack ({@code Cache.store.fetch(id, 0)})</li>
 * <li>10 binary: group = sprite id, file 0 = custom sprite record ({@code Cache.store.fetch(id, 1)})</li>
 * <li>13 fonts: group = font id 0-2, file 0 = metrics, file 1 = glyph sprite pack</li>
 * </ul>
 * Containers are {@code [compression u8][length i32][uncompressed length i32 if compressed][payload]},
 * compression 0 (none) or 2 (gzip). A group with several files holds their bytes one after another, then
 * one i32 size per file. Archive 255 group n is the index of archive n (format 6); 255/255 is the master
 * table: one i32 index CRC and one i32 index version per archive 0..254.
 */
public final class CacheBuilder {

	/** The version every group and index is given. */
	static final int VERSION = 1;

	private final Map<Integer, Map<Integer, Map<Integer, byte[]>>> files = new TreeMap<>();
	private Map<Integer, byte[]> built;

	/** Adds (or replaces) one file of a group. */
	public synchronized void put(int archive, int group, int file, byte[] data) {
		files.computeIfAbsent(archive, a -> new TreeMap<>()).computeIfAbsent(group, g -> new TreeMap<>()).put(file, data);
		built = null;
	}

	/** The container served for a request, or null when the cache holds no such group. */
	public synchronized byte[] container(int archive, int group) {
		if (built == null) {
			built = build();
		}
		return built.get(archive << 16 | group);
	}

	/** The ids of the groups an archive holds, ascending. */
	public synchronized Set<Integer> groups(int archive) {
		return new TreeSet<>(files.getOrDefault(archive, Map.of()).keySet());
	}

	private Map<Integer, byte[]> build() {
		Map<Integer, byte[]> out = new TreeMap<>();
		ByteArrayOutputStream master = new ByteArrayOutputStream();
		DataOutputStream m = new DataOutputStream(master);
		try {
			for (int archive = 0; archive < 255; archive++) {
				Map<Integer, Map<Integer, byte[]>> groups = files.getOrDefault(archive, new TreeMap<>());
				ByteArrayOutputStream index = new ByteArrayOutputStream();
				DataOutputStream ix = new DataOutputStream(index);
				ix.writeByte(6);
				ix.writeInt(VERSION);
				ix.writeShort(groups.size());
				int last = 0;
				for (int g : groups.keySet()) {
					ix.writeShort(g - last);
					last = g;
				}
				for (Map.Entry<Integer, Map<Integer, byte[]>> g : groups.entrySet()) {
					byte[] c = container(2, pack(g.getValue()));
					out.put(archive << 16 | g.getKey(), c);
					ix.writeInt(crc(c));
				}
				for (int i = 0; i < groups.size(); i++) {
					ix.writeInt(VERSION);
				}
				for (Map<Integer, byte[]> g : groups.values()) {
					ix.writeShort(g.size());
				}
				for (Map<Integer, byte[]> g : groups.values()) {
					last = 0;
					for (int f : g.keySet()) {
						ix.writeShort(f - last);
						last = f;
					}
				}
				byte[] c = container(0, index.toByteArray());
				out.put(255 << 16 | archive, c);
				m.writeInt(crc(c));
				m.writeInt(VERSION);
			}
			out.put(255 << 16 | 255, container(0, master.toByteArray()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out;
	}

	private static byte[] pack(Map<Integer, byte[]> group) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		for (byte[] f : group.values()) {
			d.write(f);
		}
		if (group.size() > 1) {
			for (byte[] f : group.values()) {
				d.writeInt(f.length);
			}
		}
		return b.toByteArray();
	}

	private static byte[] container(int compression, byte[] payload) throws IOException {
		byte[] body = payload;
		if (compression == 2) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(z)) {
				gz.write(payload);
			}
			body = z.toByteArray();
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(compression);
		d.writeInt(body.length);
		if (compression != 0) {
			d.writeInt(payload.length);
		}
		d.write(body);
		return b.toByteArray();
	}

	private static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return (int) crc.getValue();
	}
}
