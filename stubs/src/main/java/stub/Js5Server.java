package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the game server's JS5 cache service, on loopback. Reads the client's 4-byte requests
 * ({@code [op][archive u8][group u16]}, op 0 normal, 1 urgent, 2/3 logged in/out, 4 the XOR key, in the
 * archive byte, for all it sends next) and answers each from a {@link CacheBuilder}: an 8-byte header {@code [archive u8][group u16][compression u8][length i32]}, then
 * the rest of the container, cut into 512-byte blocks counted from the header's first byte, every block
 * after the first opened by 0xFF.
 */
public final class Js5Server {

	private final ServerSocket server;
	private final CacheBuilder cache;
	/** Every request served, as {@code "archive/group"}, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private Js5Server(ServerSocket server, CacheBuilder cache) {
		this.server = server;
		this.cache = cache;
	}

	public static Js5Server start(int port, CacheBuilder cache) {
		try {
			Js5Server js5 = new Js5Server(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), cache);
			Thread t = new Thread(js5::accept, "js5-server");
			t.setDaemon(true);
			t.start();
			return js5;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	public void close() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "js5-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			int key = 0;
			while (true) {
				int op = in.readUnsignedByte();
				int archive = in.readUnsignedByte();
				int group = in.readUnsignedShort();
				if (op == 4) {
					key = archive;
				}
				if (op > 1) {
					continue;
				}
				byte[] c = cache.container(archive, group);
				requests.add(archive + "/" + group);
				System.out.println("js5: " + archive + "/" + group + (c == null ? " -> none" : ""));
				if (c == null) {
					continue;
				}
				byte[] reply = frame(archive, group, c);
				for (int i = 0; i < reply.length; i++) {
					reply[i] ^= key;
				}
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The header and container, with a 0xFF at the start of every 512-byte block after the first. */
	private static byte[] frame(int archive, int group, byte[] container) {
		byte[] body = new byte[3 + container.length];
		body[0] = (byte) archive;
		body[1] = (byte) (group >> 8);
		body[2] = (byte) group;
		System.arraycopy(container, 0, body, 3, container.length);
		int markers = body.length <= 512 ? 0 : (body.length - 512 + 510) / 511;
		byte[] out = new byte[body.length + markers];
		for (int i = 0, o = 0; i < body.length; i++) {
			if (o > 0 && o % 512 == 0) {
				out[o++] = (byte) 0xff;
			}
			out[o++] = body[i];
		}
		return out;
	}
}
