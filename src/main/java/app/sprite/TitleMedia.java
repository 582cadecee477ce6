/*
 * Reads title-screen sprites from two gzip-compressed classpath resources, titlemedia.idx and
 * titlemedia.dat. Each entry's opcode-tagged attributes are decoded into a Sprite, stored by id in
 * mediaList, and some ids are also published to Clock's title fields. The index stream gives the
 * entry count, a leading int per entry and pixel-data lengths, while the data stream gives the
 * attributes and bytes, so the two must be read in step. Any exception is printed and ends
 * loading, keeping the entries already stored. getSprite does not use this data.
 */
package app.sprite;

import app.Client;
import app.client.Clock;
import app.io.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class TitleMedia {
    private static Sprite[] media = null;
    private static Sprite[] mediaList = null;
    private int id = -1;
    private int offsetX = 0;
    private int offsetY = 0;
    private byte[] data = null;
    private static boolean loaded = false;

    public static void loadTitleMedia() {
        System.out.println("Load title media");
        try {
            final byte[] indexBytes =
                    Client.readAll((Client.instance.getClass().getClassLoader().getResourceAsStream("titlemedia.idx")));
            final byte[] dataBytes =
                    Client.readAll((Client.instance.getClass().getClassLoader().getResourceAsStream("titlemedia.dat")));
            final PacketBuffer index = new PacketBuffer(indexBytes);
            final PacketBuffer dataStream = new PacketBuffer(dataBytes);
            // The raw resource bytes are gunzipped here; the PacketBuffers serve only to hold the
            // arrays.
            final DataInputStream idxStream = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(index.data)));
            final DataInputStream datStream = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream((dataStream.data))));
            int count = idxStream.readInt();
            System.out.println("Title Media Loaded: " + count);
            // The array is sized by the first call's count, and each entry is stored at
            // mediaList[id], so ids must be below that count.
            if (mediaList == null) {
                mediaList = new Sprite[count];
            }
            for (int i = 0; i < count; i++) {
                // Each entry begins with an int in the index stream that is read and discarded.
                idxStream.readInt();
                TitleMedia media = new TitleMedia();
                media.readEntry(idxStream, datStream);

                Sprite sprite = new Sprite(media.data);
                sprite.offsetX = media.offsetX;
                sprite.offsetY = media.offsetY;
                mediaList[media.id] = sprite;
                switch (media.id) {
                    // Id 0 falls through and sets both titleBase and titleAlt. Whichever of ids 0
                    // and 10 is read last ends up in titleAlt.
                    case 0:
                        Clock.titleBase = sprite;
                        // falls through
                    case 10:
                        Clock.titleAlt = sprite;
                        break;
                    case 1:
                        Clock.titleFrame = sprite;
                        break;
                    case 2:
                        Clock.titleLeft = sprite;
                        break;
                    case 3:
                        Clock.titleRight = sprite;
                        break;
                    case 4:
                        Clock.titleTop = sprite;
                        break;
                    case 5:
                        Clock.titleBottom = sprite;
                        break;
                    case 6:
                        Clock.titleMid = sprite;
                        break;
                    case 7:
                        Clock.titleGlow = sprite;
                        break;
                    case 8:
                        Clock.titleIcon = sprite;
                        break;
                    case 9:
                        Clock.titleExtra = sprite;
                        break;
                }

            }

            idxStream.close();
            datStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readEntry(DataInputStream idxStream, DataInputStream datStream) throws IOException {
        // Attributes repeat until a 0 opcode. Opcode 2's string is read and discarded, and opcode
        // 5 takes its length from the index stream but its bytes from the data stream. readShort
        // is signed, so values above 32767 come out negative.
        for (byte i = 0; (i = datStream.readByte()) != 0; ) {
            if (i == 1) {
                id = datStream.readShort();
            } else if (i == 2) {
                datStream.readUTF();
            } else if (i == 3) {
                offsetX = datStream.readShort();
            } else if (i == 4) {
                offsetY = datStream.readShort();
            } else if (i == 5) {
                data = new byte[idxStream.readInt()];
                datStream.readFully(data);
            }
        }
    }

    /**
     * Delegates to SpriteLoader's cache-backed decoder rather than reading mediaList.
     */
    public static Sprite getSprite(int id) {
        return SpriteLoader.load(id, false);
    }
}
