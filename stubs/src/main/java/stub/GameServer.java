package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the game server's game connection: accepts clients on loopback, logs every packet a
 * client sends as one readable line (and keeps the lines in {@link #packets}), and plays a small
 * script: on connect the player's appearance, a chat line from a ranked player (opcode 7: sender led
 * by {@code @crN@}, text) and a statement dialogue; continuing it offers two options; the first opens
 * the smelting menu, which a smelt request closes; "::bank" fills the bank tabs and opens the bank.
 * Packets both ways are [opcode u8][length u16][payload].
 */
public final class GameServer {

	private static final int BANK_INTERFACE = 5292;

	/** The lines logged so far, oldest first. */
	public final List<String> packets = new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	private GameServer(ServerSocket server) {
		this.server = server;
	}

	/** Listens on 127.0.0.1:port (0 = any free port). */
	public static GameServer start(int port) {
		try {
			GameServer game = new GameServer(new ServerSocket(port, 10, InetAddress.getLoopbackAddress()));
			Thread acceptor = new Thread(game::accept, "game-server");
			acceptor.setDaemon(true);
			acceptor.start();
			return game;
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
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
				Socket socket = server.accept();
				Thread session = new Thread(() -> serve(socket), "game-client");
				session.setDaemon(true);
				session.start();
			} catch (IOException ex) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			send(out, 1, DefData.appearance());
			send(out, 2, DefData.npcs());
			send(out, 7, "@cr1@Mod\0<col=ff0000>Hello</col> from a moderator.\0".getBytes(DefData.CP1252));
			dialogue(out, 356, "Welcome to the stand-in server.");
			while (true) {
				int opcode = in.readUnsignedByte();
				byte[] payload = new byte[in.readUnsignedShort()];
				in.readFully(payload);
				ByteBuffer buf = ByteBuffer.wrap(payload);
				String line;
				switch (opcode) {
					case 1:
						line = "command " + string(payload);
						if (line.equals("command bank")) {
							openBank(out);
						}
						break;
					case 2:
						int child = buf.getShort() & 0xffff;
						line = "continue dialog " + child;
						if (child == 358) {
							dialogue(out, 2459, "Select an Option", "Smelt some bars", "Never mind");
						}
						break;
					case 3:
						int button = buf.getShort() & 0xffff;
						line = "select option " + button;
						send(out, 5, new byte[] { (byte) (button == 2461 ? 4 : 0) });
						break;
					case 4:
						line = "smelt item " + (buf.getShort() & 0xffff) + " x " + buf.getInt();
						send(out, 5, new byte[] { 0 });
						break;
					case 5:
						line = "chat " + string(payload);
						break;
					case 6:
						line = "close interface";
						break;
					default:
						line = "unknown opcode " + opcode + " length " + payload.length;
						break;
				}
				packets.add(line);
				System.out.println("game: " + line);
			}
		} catch (IOException ex) {
			System.out.println("game: client left (" + ex.getMessage() + ")");
		}
	}

	private static String string(byte[] payload) {
		return new String(payload, 0, payload.length - 1, DefData.CP1252);
	}

	private static void send(DataOutputStream out, int opcode, byte[] payload) throws IOException {
		out.writeByte(opcode);
		out.writeShort(payload.length);
		out.write(payload);
		out.flush();
	}

	/** Opcode 3: shows dialogue widget id with these lines in the client's chat box. */
	private static void dialogue(DataOutputStream out, int id, String... lines) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeShort(id);
		data.writeByte(lines.length);
		for (String line : lines) {
			DefData.writeString(data, line);
		}
		send(out, 3, bytes.toByteArray());
	}

	/** Fills bank tabs 0-2 (opcode 6: widget, slots, item id + 1 and amount each), then opens the bank (opcode 4). */
	private static void openBank(DataOutputStream out) throws IOException {
		int[][] tabs = { { DefData.ITEM_HELMET }, { DefData.ITEM_SWORD, DefData.ITEM_HELMET }, { DefData.ITEM_SWORD } };
		for (int tab = 0; tab < tabs.length; tab++) {
			ByteBuffer buf = ByteBuffer.allocate(4 + tabs[tab].length * 6);
			buf.putShort((short) (50300 + tab)).putShort((short) tabs[tab].length);
			for (int item : tabs[tab]) {
				buf.putShort((short) (item + 1)).putInt(10);
			}
			send(out, 6, buf.array());
		}
		send(out, 4, new byte[] { (byte) (BANK_INTERFACE >> 8), (byte) BANK_INTERFACE });
	}
}
