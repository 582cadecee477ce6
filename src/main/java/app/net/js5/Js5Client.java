/*
 * Runs the JS5 download connection. Callers queue group requests with request or requestIndex;
 * pump, called repeatedly, writes them as 4-byte messages, reads the replies in 512-byte blocks,
 * checks each group's CRC and hands the bytes to the owning ArchiveGroup through storeData. Urgent
 * and normal requests each move from a send queue into a table of outstanding replies, keyed by
 * archive shifted left 16 plus group, with at most 200 outstanding of each kind. The master table
 * (archive 255, group 255) is kept whole, and notifyReady reads each archive's index CRC and
 * version from it. After an I/O failure or a 30-second stall, pump builds a new client in
 * Client.js5 that has no connection, so it returns false until a connection is set, for example
 * through reconnect.
 */
package app.net.js5;

import java.io.IOException;
import java.util.HashSet;
import java.util.zip.CRC32;
import app.Client;
import app.cache.archive.ArchiveCache;
import app.cache.archive.ArchiveGroup;
import app.cache.archive.CacheGroupBase;
import app.cache.collection.hash.HashTable;
import app.cache.collection.list.LinkedQueue;
import app.io.PacketBuffer;
import app.util.Clock;

public final class Js5Client {
	public Connection connection;
	/**
	 * Milliseconds since data last arrived. pump adds each tick's clamped elapsed time, sets it to
	 * 0 whenever bytes are available, and treats a value above 30000 as an I/O failure.
	 */
	public int loadTime = 0;
	public long lastTickTime;
	public PacketBuffer incoming;
	/**
	 * The request whose reply is being read, or null while pump waits for an 8-byte reply header.
	 */
	public ResourceRequest current;
	/**
	 * The whole reply for key 255/255, kept so notifyReady can read the index CRC and version of
	 * any archive registered later.
	 */
	private PacketBuffer masterBuffer;
	/**
	 * Set from whichever table matched the current reply's header, so the right outstanding
	 * counter is decremented and storeData knows whether to keep the data.
	 */
	private boolean priorityFlag;
	/**
	 * Urgent requests not yet written. Once sent they move to priorityResponses, and
	 * pendingPriorityWrites and pendingPriorityResponses count the two stages.
	 */
	public HashTable priorityQueue = new HashTable(4096);
	public int pendingPriorityWrites = 0;
	public HashTable priorityResponses = new HashTable(32);
	public int pendingPriorityResponses = 0;
	/**
	 * Normal requests waiting to be written. ArchiveGroup.cancelRequest looks them up in
	 * pendingGroups and adds them here.
	 */
	public LinkedQueue writeQueue = new LinkedQueue();
	public HashTable pendingGroups = new HashTable(4096);
	public int pendingWrites = 0;
	public HashTable pendingResponses = new HashTable(4096);
	public int pendingResponseCount = 0;
	/**
	 * Holds either the 8-byte reply header or the single marker byte that starts each later
	 * 512-byte block.
	 */
	public PacketBuffer headerBuffer = new PacketBuffer(8);
	/**
	 * Position within the current 512-byte block. The 8 header bytes count toward the first block,
	 * and the marker byte toward each later block.
	 */
	public int bytesRead = 0;
	private CRC32 crc = new CRC32();
	/**
	 * Groups registered before the master table arrived, indexed by archive id. Each is notified
	 * again once the table is complete.
	 */
	private ArchiveGroup[] groupsByIndex = new ArchiveGroup[256];
	/**
	 * Normal archives must sit below every priority archive; these bounds are checked in enqueue.
	 */
	private int maxIndex = -1;
	private int minIndex = 255;
	/**
	 * When nonzero, every byte read from the connection is XORed with this key before use.
	 */
	public byte xorKey = 0;
	/**
	 * retryCount counts CRC failures and errorCount counts I/O failures; a group that passes its
	 * CRC resets both.
	 */
	public int retryCount = 0;
	public int errorCount = 0;
	public static boolean debug = false;
	public static boolean verbose = false;

	/**
	 * These sets are only read here, where printStats prints their sizes.
	 */
	private HashSet<String> animationNames = new HashSet<>();
	private HashSet<String> skeletonNames = new HashSet<>();
	private HashSet<String> configNames = new HashSet<>();
	private HashSet<String> interfaceNames = new HashSet<>();
	private HashSet<String> soundEffectNames = new HashSet<>();
	private HashSet<String> mapNames = new HashSet<>();
	private HashSet<String> musicTrackNames = new HashSet<>();
	private HashSet<String> modelNames = new HashSet<>();
	private HashSet<String> spriteNames = new HashSet<>();
	private HashSet<String> textureNames = new HashSet<>();
	private HashSet<String> binaryNames = new HashSet<>();
	private HashSet<String> musicJingleNames = new HashSet<>();
	private HashSet<String> clientScriptNames = new HashSet<>();
	private HashSet<String> fontNames = new HashSet<>();
	private HashSet<String> musicSampleNames = new HashSet<>();
	private HashSet<String> musicPatchNames = new HashSet<>();
	private HashSet<String> archive17Names = new HashSet<>();
	private HashSet<String> worldmapGeographyNames = new HashSet<>();
	private HashSet<String> worldmapNames = new HashSet<>();
	private HashSet<String> worldmapGroundNames = new HashSet<>();
	private HashSet<String> dbTableIndexNames = new HashSet<>();
	
	/**
	 * Returns true when nothing is pending or the tick completed, and false when there is no
	 * connection, a CRC check failed, or the connection failed and was replaced.
	 */
	public final synchronized boolean pump() {
		long now;
		int elapsed = (int)((now = Clock.now()) - this.lastTickTime);
		long previous = this.lastTickTime;
		this.lastTickTime = now;

		// The clamp keeps a single long pause, such as a stalled frame, from adding more than 200
		// ms toward the 30-second stall limit.
		elapsed = Math.min(elapsed, 200); // Takes the smallest value, 200 or elapsed
		
		if (debug) {
			System.out.println("loadTime: " + this.loadTime + " + " + elapsed + " elapsed = " + (this.loadTime + elapsed) +
					", current: " + this.lastTickTime + ", previous: " + previous + ", elapsed: " + (this.lastTickTime - previous)
					+ ", pendingResponsesCount: " + this.pendingResponseCount + ", pendingPriorityResponsesCount: " + this.pendingPriorityResponses + ", pendingWritesCount: " + this.pendingWrites + ", pendingPriorityWritesCount: " + this.pendingPriorityWrites);
		}
		
		this.loadTime += elapsed;
		// If there's nothing to do, do nothing.
		if (this.pendingResponseCount == 0 && this.pendingPriorityResponses == 0 && this.pendingWrites == 0 && this.pendingPriorityWrites == 0) {
			if (debug) System.out.println("PROCESS RETURN 1");
			return true;
		}

		if (this.connection == null) {
			return false;
		} else {
			try {
				// Treat a long stall without data as an I/O failure.
				if (this.loadTime > 30000) {
					throw new IOException("IO LOADTIME: " + this.loadTime);
				} else {
					// Send requests while fewer than 200 responses are outstanding:
					ResourceRequest req;
					PacketBuffer b;
					// Each message is 4 bytes: opcode 1 or 0, then the low 24 bits of the key. For
					// example, archive 2 group 10 is key 131082.
					while (this.pendingPriorityResponses < 200 && this.pendingPriorityWrites > 0) {
						req = (ResourceRequest) this.priorityQueue.removeFirst();
						(b = new PacketBuffer(4)).writeByte(1); // Urgent priority
						b.writeMedium((int) req.key); // A packet to write to the js-5 connection
						this.connection.write(b.data, 0, 4);

						this.priorityResponses.put(req, req.key);
						this.pendingPriorityWrites--;
						this.pendingPriorityResponses++;
					}

					// Normal requests are sent only after the urgent loop stops, so urgent ones go
					// out first within a tick.
					while (this.pendingResponseCount < 200 && this.pendingWrites > 0) {
						req = (ResourceRequest) this.writeQueue.poll();
						(b = new PacketBuffer(4)).writeByte(0); // Normal priority
						b.writeMedium((int) req.key); // Opcode and key
						this.connection.write(b.data, 0, 4); // Immediately write the key to the js-5 connection

						req.complete();
						this.pendingResponses.put(req, req.key);
						this.pendingWrites--;
						this.pendingResponseCount++;
					}

					int available;
					// Read from the connection, at most 100 chunks per call
					for (int i = 0; i < 100; ++i) {
						// A negative count is treated as a closed stream and goes through the
						// restart path in the catch block.
						if ((available = this.connection.available()) < 0) {
							throw new IOException();
						}

						if (available == 0) {
							break;
						}

						// Any arrival clears the stall timer, even if it is too short to finish a
						// header.
						this.loadTime = 0;
						int headerLen = 0;
						// With no current reply, the next 8 bytes are a header. With bytesRead at
						// 0 mid-reply, one marker byte starts a new block. Otherwise the bytes are
						// payload.
						if (this.current == null) {
							headerLen = 8;
						} else if (this.bytesRead == 0) {
							headerLen = 1;
						}

						if (headerLen > 0) {
							// Headers can arrive over several calls. headerBuffer.position keeps
							// the bytes gathered so far, and the read is capped to what is
							// available.
							int read = headerLen - this.headerBuffer.position;
							if (read > available) {
								read = available;
							}

							this.connection.read(this.headerBuffer.data, this.headerBuffer.position, read);
							if (this.xorKey != 0) {
								for (int j = 0; j < read; ++j) {
									this.headerBuffer.data[j + this.headerBuffer.position] ^= this.xorKey;
								}
							}

							this.headerBuffer.position += read;
							// The header is still incomplete. Leave the loop and finish it on a
							// later pump.
							if (this.headerBuffer.position < headerLen) {
								break;
							}

							if (this.current == null) {
								this.headerBuffer.position = 0;
								// The header holds archive (1 byte), group (2 bytes), compression
								// (1 byte) and length (4 bytes).
								int archive = this.headerBuffer.readUnsignedByte();
								int group = this.headerBuffer.readUnsignedShort();
								int compression = this.headerBuffer.readUnsignedByte();
								int blockSize = this.headerBuffer.readInt();
								long key = group + (archive << 16);
								// The urgent table is searched first. A reply matching neither
								// table ends the connection with an IOException.
								req = (ResourceRequest) this.priorityResponses.get(key);
								this.priorityFlag = true;
								if (req == null) {
									req = (ResourceRequest) this.pendingResponses.get(key);
									this.priorityFlag = false;
								}

								if (req == null) {
									throw new IOException();
								}

								// Compressed data carries a 4-byte uncompressed length after the
								// 5-byte compression-and-length prefix, so it needs 9 bytes
								// instead of 5.
								int headerSize = compression == 0 ? 5 : 9;
								// The sum is done in long so that a huge length cannot wrap the
								// int array size to a small or negative value.
								if (blockSize < 0 || (long) req.size + (long) blockSize + (long) headerSize > Integer.MAX_VALUE) {
									throw new IOException("Invalid block size: " + blockSize);
								}

								this.current = req;
								// req.size extra bytes are left at the end. For a normal group it
								// is 2, where storeData writes the version. Example: uncompressed,
								// length 995, size 2 gives an array of 1002 bytes.
								this.incoming = new PacketBuffer(req.size + blockSize + headerSize);
								this.incoming.writeByte(compression); // Compression type
								this.incoming.writeInt(blockSize);
								// The 8 header bytes already used up part of the first 512-byte
								// block.
								this.bytesRead = 8;
								this.headerBuffer.position = 0;
							} else if (this.bytesRead == 0) {
								// A continuation block must begin with byte 0xFF, read here as -1.
								if (this.headerBuffer.data[0] == -1) {
									this.bytesRead = 1;
									this.headerBuffer.position = 0;
								} else {
									// Any other marker drops the current reply, so the following
									// bytes are read as a new 8-byte header.
									this.current = null;
								}
							}
						} else {
							// dataEnd excludes the trailing req.size bytes, which never come from
							// the network.
							int dataEnd = this.incoming.data.length - this.current.size;
							// The first block can give at most 504 payload bytes (512 minus 8),
							// and each later block at most 511. Reads are also capped by what
							// remains of the reply and by what is available.
							int read = 512 - this.bytesRead;
							if (read > dataEnd - this.incoming.position) {
								read = dataEnd - this.incoming.position;
							}

							if (read > available) {
								read = available;
							}

							this.connection.read(this.incoming.data, this.incoming.position, read); // Read from the connection
							if (this.xorKey != 0) {
								for (int j = 0; j < read; ++j) {
									this.incoming.data[this.incoming.position + j] ^= this.xorKey;
								}
							}

							this.incoming.position += read;
							this.bytesRead += read;
							if (this.incoming.position == dataEnd) {
								// The key 16711935 is archive 255, group 255: the master table. It
								// is stored without a CRC check, and every registered group is
								// then given its index CRC and version.
								if (this.current.key == 16711935L) { // The master index of all archives
									this.masterBuffer = this.incoming;

									for (int index = 0; index < 256; ++index) {
										ArchiveGroup group;
										if ((group = this.groupsByIndex[index]) != null) { // If the archive group exists
											this.notifyReady(group, index);
										}
									}
								} else {
									// The CRC covers only the compression byte, length and payload
									// up to dataEnd, not the reserved trailer.
									this.crc.reset();
									this.crc.update(this.incoming.data, 0, dataEnd);
									int checksum;
									if ((checksum = (int)this.crc.getValue()) != this.current.crc) {
										try {
											this.connection.close();
										} catch (Exception ex) {
										}

										++this.retryCount;
										this.connection = null;
										// Math.random() times 255, plus 1, cast to int gives 1 to
										// 255, so the new key is never 0. It takes effect on the
										// next connection, which reconnect tells about it.
										this.xorKey = (byte)(int)(Math.random() * 255.0D + 1.0D);
										return false;
									}

									this.retryCount = 0;
									this.errorCount = 0;
									// The low 16 bits give the group id. The master flag is true
									// when the archive bits equal 255, meaning an archive index.
									this.current.group.storeData((int)(this.current.key & 65535L), this.incoming.data, 16711680L == (this.current.key & 16711680L), this.priorityFlag);
								}

								this.current.complete();
								if (this.priorityFlag) {
									--this.pendingPriorityResponses;
								} else {
									--this.pendingResponseCount;
								}

								this.bytesRead = 0;
								this.current = null;
								this.incoming = null;
							} else {
								// Fewer than 512 bytes of this block are in, so wait for more. A
								// full block resets the count, so the next byte is read as a
								// marker.
								if (this.bytesRead != 512) {
									break;
								}

								this.bytesRead = 0;
							}
						}
					}

					return true;
				}
			} catch (IOException ex) {
				try {
					this.connection.close();
				} catch (Exception closeEx) {
				}

				++this.errorCount;
				this.connection = null;

				System.out.println("JS5 IO EXCEPTION - RESTARTING: " + ex.getMessage());

				// Restart the connection, asking again for everything not yet received
				Client.js5.close();
				// A new client replaces this one in Client.js5. Registered groups, the index
				// bounds and the master table carry over.
				ArchiveCache.reset();
				Js5Client next = Client.js5 = new Js5Client();
				next.groupsByIndex = this.groupsByIndex;
				next.minIndex = this.minIndex;
				next.maxIndex = this.maxIndex;
				next.masterBuffer = this.masterBuffer;
				// Only urgent requests, both unsent and in flight, are asked for again on the new
				// client. The normal queues stay with this one.
				for (HashTable table : new HashTable[] {this.priorityQueue, this.priorityResponses}) {
					for (ResourceRequest r; (r = (ResourceRequest) table.removeFirst()) != null;) {
						next.request(r.group, (int) (r.key >> 16), (int) (r.key & 0xffff), r.crc);
					}
				}

				return false;
			}
		}
	}

	/**
	 * Writes message 2 when the flag is true and 3 otherwise, followed by three zero bytes. A
	 * write failure drops the connection and counts an error.
	 */
	public final void sendState(boolean username) {
		if (this.connection != null) {
			try {
				PacketBuffer packet = new PacketBuffer(4);
				packet.writeByte(username ? 2 : 3);
				packet.writeMedium(0);
				this.connection.write(packet.data, 0, 4);
			} catch (IOException ex) {
				try {
					this.connection.close();
				} catch (Exception closeEx) {
					;
				}

				++this.errorCount;
				this.connection = null;
			}
		}
	}

	/**
	 * Registers an archive group under its index and loads its master index.
	 *
	 * @param group the archive group to enqueue.
	 * @param index the archive index.
	 */
	public final void enqueue(ArchiveGroup group, int index) {
		// Priority archives must have ids above every normal one. For example, with normal
		// archives 0 to 7 registered, maxIndex is 7, so priority id 8 is accepted and sets
		// minIndex to 8, and a later normal id 9 throws. The bounds are read from Client.js5, not
		// from this.
		if (group.priority) {
			if (index <= Client.js5.maxIndex) {
				throw new RuntimeException("Failed to update archive index: index is out of bounds.");
			} else {
				if (index < Client.js5.minIndex) {
					Client.js5.minIndex = index;
				}

			}
		} else {
			if (index >= Client.js5.minIndex) {
				throw new RuntimeException("Failed to update archive index: index is out of bounds.");
			} else {
				if (index > Client.js5.maxIndex) {
					Client.js5.maxIndex = index;
				}

			}
		}

		// A group is stored in groupsByIndex only while the master table is missing, so the
		// table's arrival in pump can notify it again with real values.
		if (this.masterBuffer != null) {
			this.notifyReady(group, index);
		} else {
			this.groupsByIndex[index] = group;
			
			this.notifyReady(group, index);
		}

	}

	/**
	 * Starts loading the provided group's master index.
	 *
	 * @param group either member or non-member archive group.
	 * @param index the archive index.
	 */
	private void notifyReady(ArchiveGroup group, int index) {
		// With no table yet, the CRC and version are 0. ArchiveGroup then ends up calling
		// requestIndex, which asks for the master table.
		if (this.masterBuffer == null) {
			group.requestLoad(0, 0);
		} else {
			// The master table holds each archive's index CRC and version
			PacketBuffer master = new PacketBuffer(CacheGroupBase.decompress(this.masterBuffer.data));
			// Each archive has 8 bytes: the CRC, then the version. Archive 3 starts at offset 24.
			// The stored table is decompressed on every call.
			master.position = index * 8;
			group.requestLoad(master.readInt(), master.readInt());
		}
	}

	/**
	 * Asks the server, urgently, for a group unless it is already asked for; urgent groups are saved and kept
	 * on arrival. Archive 255 holds the indexes, 255/255 the master table. A request that reaches a client
	 * replaced by a restart goes on to the new one.
	 */
	public final synchronized void request(ArchiveGroup group, int archive, int id, int crc) {
		if (Client.js5 != this) {
			Client.js5.request(group, archive, id, crc);
			return;
		}
		// Example: archive 255, id 255 gives 16711935, the master-table key that pump checks for.
		long key = ((long) archive << 16) + id;
		// Only the urgent tables are checked for duplicates.
		if (this.priorityQueue.get(key) != null || this.priorityResponses.get(key) != null) {
			return;
		}
		ResourceRequest req = new ResourceRequest();
		req.group = group;
		req.crc = crc;
		// Archive 255 replies get no extra room. Others reserve 2 trailing bytes for the version
		// that ArchiveGroup.storeData writes and receiveGroup checks.
		req.size = archive == 255 ? 0 : 2;
		this.priorityQueue.put(req, key);
		this.pendingPriorityWrites++;
	}

	/**
	 * Starts on a new connection: tells the server the XOR key (message 4), and asks again for the groups
	 * that were asked for on the lost connection and not received.
	 */
	public final synchronized void reconnect(Connection connection) throws IOException {
		// Message 4 carries the key byte followed by two zero bytes.
		PacketBuffer key = new PacketBuffer(4);
		key.writeByte(4);
		key.writeByte(this.xorKey);
		key.writeShort(0);
		connection.write(key.data, 0, 4);
		this.connection = connection;
		// Clearing the read state makes the first bytes on the new connection parse as an 8-byte
		// header.
		this.current = null;
		this.bytesRead = 0;
		this.headerBuffer.position = 0;
		// Each urgent reply still owed is moved back to the send queue, keeping both counters in
		// step, so pump sends it again.
		for (ResourceRequest req; (req = (ResourceRequest) this.priorityResponses.removeFirst()) != null; --this.pendingPriorityResponses) {
			this.priorityQueue.put(req, req.key);
			++this.pendingPriorityWrites;
		}
	}

	/** Asks for an archive's index, or first for the master table while the index CRC is unknown. */
	public final void requestIndex(ArchiveGroup group, int archive, int crc) {
		// The master-table request has a null group and CRC 0. pump stores that reply without a
		// CRC check or a storeData call.
		if (this.masterBuffer == null) {
			request(null, 255, 255, 0);
		} else {
			request(group, 255, archive, crc);
		}
	}
	
	public final void printStats() {
		System.out.println("Animations: " + animationNames.size());
		System.out.println("Skeletons: " + skeletonNames.size());
		System.out.println("Configs: " + configNames.size());
		System.out.println("Interfaces: " + interfaceNames.size());
		System.out.println("Sound Effects: " + soundEffectNames.size());
		System.out.println("Maps: " + mapNames.size());
		System.out.println("Music Tracks: " + musicTrackNames.size());
		System.out.println("Models: " + modelNames.size());
		System.out.println("Sprites: " + spriteNames.size());
		System.out.println("Textures: " + textureNames.size());
		System.out.println("Binary: " + binaryNames.size());
		System.out.println("Music Jingles: " + musicJingleNames.size());
		System.out.println("Client Script: " + clientScriptNames.size());
		System.out.println("Fonts: " + fontNames.size());
		System.out.println("Music Samples: " + musicSampleNames.size());
		System.out.println("Music Patches: " + musicPatchNames.size());
		System.out.println("Archive 17: " + archive17Names.size());
		System.out.println("Worldmap Geography: " + worldmapGeographyNames.size());
		System.out.println("Worldmap: " + worldmapNames.size());
		System.out.println("Worldmap Ground: " + worldmapGroundNames.size());
		System.out.println("DB Table Index: " + dbTableIndexNames.size());
	}

	/**
	 * Calculates the progress of a group download.
	 *
	 * @param archiveId the archive id.
	 * @param file      the file position in the archive.
	 * @return the completion percent.
	 */
	public final int getGroupProgress(int archiveId, int file) {
		// Returns 0 unless this group is being received; otherwise 1 to 100. Example: a 1000-byte
		// data span at position 500 gives 500*99/1000+1 = 50.
		return this.current != null && this.current.key == ((long)(archiveId << 16) + (long)file) ?
				this.incoming.position * 99 / (this.incoming.data.length - this.current.size) + 1 : 0;
	}

	/**
	 * Only the connection is closed. The field and the queues are left as they are.
	 */
	public final void close() {
		if (this.connection != null) {
			this.connection.close();
		}
	}
}
