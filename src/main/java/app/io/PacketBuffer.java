package app.io;

/**
 * A byte array with a read/write cursor ({@link #position}). All values are big-endian;
 * strings are CP1252 bytes ended by a 0 byte.
 */
public final class PacketBuffer {

	/** The Unicode characters of the CP1252 bytes 0x80-0x9F, which may be typed besides Latin-1. */
	public static final char[] charTable = {'\u20ac', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021',
		'\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\u017d', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022',
		'\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u017e', '\u0178'};

	public byte[] data;
	public int position;

	public PacketBuffer(int size) {
		this.data = new byte[size];
	}

	public PacketBuffer(byte[] data) {
		this.data = data;
	}

	public void writeByte(int value) {
		data[position++] = (byte) value;
	}

	public void writeShort(int value) {
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	public void writeMedium(int value) {
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	public void writeInt(int value) {
		data[position++] = (byte) (value >> 24);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	public byte readByte() {
		return data[position++];
	}

	public int readUnsignedByte() {
		return data[position++] & 0xff;
	}

	public int readUnsignedShort() {
		position += 2;
		return ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
	}

	/** Signed 16-bit value. */
	public int readShort() {
		return (short) readUnsignedShort();
	}

	public int readInt() {
		position += 4;
		return ((data[position - 4] & 0xff) << 24) + ((data[position - 3] & 0xff) << 16)
			+ ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
	}

	/** The byte count of the blob that follows, as a 4-byte int. */
	public int readLength() {
		return readInt();
	}

	public String readString() {
		int start = position;
		while (data[position++] != 0) {
		}
		return new String(data, start, position - start - 1, java.nio.charset.Charset.forName("windows-1252"));
	}

	/** Skips a string. */
	public void skip() {
		while (data[position++] != 0) {
		}
	}
}
