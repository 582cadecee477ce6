/*
 * Decodes opcode-tagged sprite records fetched from the cache store into Sprite objects. Each
 * decoded loader is kept in a 100-entry NodeCache keyed by id. Both load overloads go straight to
 * decode, and the boolean flag is ignored.
 */
package app.sprite;

import app.cache.Cache;
import app.cache.collection.node.Node;
import app.store.collection.cache.NodeCache;
import app.io.PacketBuffer;

/**
 * Decodes sprites from the cache and keeps the decoded entries cached by id
 */
public final class SpriteLoader extends Node {

    private static NodeCache cache = new NodeCache(100);

    public static Sprite load(int id, boolean flag) {
        return decode(id);
    }

    private int width = -1;
    private int height = -1;
    private int offsetX = 0;
    private int offsetY = 0;
    private byte[] pixels;

    private Sprite sprite;

    /**
     * Attempts to decode the sprite with the id provided
     */
    private static Sprite decode(int id) {
        // On a cache hit the stored sprite is returned, which is null if its record had no opcode
        // 6.
        SpriteLoader loader = (SpriteLoader) cache.get(id);
        if (loader == null) {
            byte[] spriteData = Cache.store.fetch(id, 1);
            loader = new SpriteLoader();

            // Missing data returns Sprite.EMPTY without caching anything, so the next call fetches
            // again.
            if (spriteData == null) {
                return Sprite.EMPTY;
            }

            final PacketBuffer buffer = new PacketBuffer(spriteData);
            boolean progress = true;
            // Attributes are opcode-prefixed; opcode 0 ends the list
            while (progress) {
                // Opcode 6 builds the sprite from whatever width, height and offsets were read
                // before it, falling back to -1 and 0 when they were not. Unknown opcodes consume
                // no bytes, so whatever follows is read as the next opcode.
                switch (buffer.readUnsignedByte()) {
                    case 0:
                        progress = false;
                        break;
                    case 1:
                        loader.width = buffer.readShort();
                        break;
                    case 2:
                        loader.height = buffer.readShort();
                        break;
                    case 3:
                        buffer.skip();
                        break;
                    case 4:
                        loader.offsetX = buffer.readShort();
                        break;
                    case 5:
                        loader.offsetY = buffer.readShort();
                        break;
                    case 6:
                        int length = buffer.readLength();
                        loader.pixels = new byte[length];
                        for (int i = 0; i < length; i++) {
                            loader.pixels[i] = buffer.readByte();
                        }

                        loader.sprite = new Sprite(loader.width, loader.height, loader.offsetX, loader.offsetY, loader.pixels);
                        break;
                }
            }

            cache.put(loader, id);
        }

        return loader.sprite;
    }

    public static Sprite load(int id) {
        return decode(id);
    }
}
