package app.net.game;

import app.io.PacketBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;

/**
 * The connection to the game server. Every packet both ways is [opcode u8][length u16][payload].
 * The client's actions are written at once; a reader thread queues the server's packets, and
 * {@link #readPackets} hands them on on the game thread.
 */
public final class GameConnection {

	/** Client to server: a "::" command without the "::" (string). */
	private static final int COMMAND = 1;
	/** Client to server: continue a dialogue (u16 child id). */
	private static final int CONTINUE_DIALOG = 2;
	/** Client to server: a dialogue option button (u16 button id). */
	private static final int SELECT_OPTION = 3;
	/** Client to server: make an item so many times (u16 item id, int amount). */
	private static final int ITEM_QUANTITY = 4;
	/** Client to server: a public chat line (string). */
	private static final int CHAT = 5;
	/** Client to server: the open interface was closed (no payload). */
	private static final int CLOSE_INTERFACE = 6;
	/** Client to server: an option of the chatbox selection menu (u8 index). */
	private static final int MENU_OPTION = 7;

	private static final Charset CP1252 = Charset.forName("windows-1252");

	private final Socket socket;
	private final DataOutputStream out;
	private final Queue<Object[]> received = new ConcurrentLinkedQueue<>();

	public GameConnection(String host, int port) throws IOException {
		socket = new Socket(host, port);
		socket.setTcpNoDelay(true);
		out = new DataOutputStream(socket.getOutputStream());
		Thread reader = new Thread(this::readLoop, "game-connection");
		reader.setDaemon(true);
		reader.start();
	}

	private void readLoop() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int opcode = in.readUnsignedByte();
				byte[] payload = new byte[in.readUnsignedShort()];
				in.readFully(payload);
				received.add(new Object[] { opcode, payload });
			}
		} catch (IOException ex) {
			System.out.println("Game connection closed: " + ex.getMessage());
		}
	}

	/** Hands each packet received since the last call to handler (opcode, payload). */
	public void readPackets(BiConsumer<Integer, PacketBuffer> handler) {
		Object[] packet;
		while ((packet = received.poll()) != null) {
			handler.accept((Integer) packet[0], new PacketBuffer((byte[]) packet[1]));
		}
	}

	private synchronized void send(int opcode, byte[] payload) {
		try {
			out.writeByte(opcode);
			out.writeShort(payload.length);
			out.write(payload);
			out.flush();
		} catch (IOException ex) {
			System.out.println("Game connection: send failed: " + ex.getMessage());
		}
	}

	private static byte[] string(String text) {
		byte[] bytes = text.getBytes(CP1252);
		byte[] payload = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, payload, 0, bytes.length);
		return payload;
	}

	/** Sends a command, given without its "::" (e.g. "home", "tele 1840 4520"). */
	public void sendCommand(String command) {
		send(COMMAND, string(command));
	}

	public void sendChat(String text) {
		send(CHAT, string(text));
	}

	public void continueDialog(int childId) {
		send(CONTINUE_DIALOG, new byte[] { (byte) (childId >> 8), (byte) childId });
	}

	public void selectOption(int buttonId) {
		send(SELECT_OPTION, new byte[] { (byte) (buttonId >> 8), (byte) buttonId });
	}

	public void sendItemQuantity(int itemId, int amount) {
		send(ITEM_QUANTITY, new byte[] { (byte) (itemId >> 8), (byte) itemId,
			(byte) (amount >> 24), (byte) (amount >> 16), (byte) (amount >> 8), (byte) amount });
	}

	public void selectMenuOption(int index) {
		send(MENU_OPTION, new byte[] { (byte) index });
	}

	public void closeInterface() {
		send(CLOSE_INTERFACE, new byte[0]);
	}
}
