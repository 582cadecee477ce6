package app.net.js5;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * The socket to the JS5 server. Reads never block: {@link #available()} tells how many bytes can be read.
 */
public final class Connection {

	private final SocketChannel channel;
	private final ByteBuffer in = ByteBuffer.allocate(8192).flip();

	public Connection(String host, int port) throws IOException {
		channel = SocketChannel.open();
		channel.socket().connect(new InetSocketAddress(host, port), 5000);
		channel.configureBlocking(false);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		ByteBuffer out = ByteBuffer.wrap(b, off, len);
		while (out.hasRemaining()) {
			channel.write(out);
		}
	}

	/** The bytes that can be read now; -1 once the server has closed the connection. */
	public int available() throws IOException {
		if (!in.hasRemaining()) {
			in.clear();
			int n = channel.read(in);
			in.flip();
			if (n < 0) {
				return -1;
			}
		}
		return in.remaining();
	}

	/** Reads exactly {@code len} bytes, no more than {@link #available()}. */
	public void read(byte[] b, int off, int len) {
		in.get(b, off, len);
	}

	public void close() {
		try {
			channel.close();
		} catch (IOException ignored) {
		}
	}
}
