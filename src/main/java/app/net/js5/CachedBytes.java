package app.net.js5;

/**
 * A group's packed bytes, kept until they are unpacked.
 */
public final class CachedBytes {

	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
