/*
 * Maps three chin variants to sprite ids and keeps the loaded sprites in one static map shared by
 * all constants. Callers poll loadAll until it returns true, and only then read sprites through
 * getSprite.
 */
package app.sprite;

import java.util.HashMap;

public enum ChinSprite {
    CHIN_SHORT(288),
    CHIN_MEDIUM(282),
    CHIN_LONG(281);

    private final static ChinSprite[] values = values();
    private final static HashMap<Integer, Sprite> sprites = new HashMap<>();
    private final int spriteId;

    ChinSprite(int spriteId) {
        this.spriteId = spriteId;
    }

    public Sprite getSprite() {
        return sprites.get(spriteId);
    }

    // Returns true once every sprite is loaded; otherwise tries to load the missing ones
    public static boolean loadAll() {
        // The size check is enough because each constant has a distinct id. The call that loads
        // the last sprite still returns false, so true comes only on the following call.
        if (sprites.size() >= values.length) {
            return true;
        }

        for (ChinSprite chin : values) {
            if (sprites.get(chin.spriteId) == null) {
                Sprite sprite = Sprite.load(chin.spriteId, 0);
                if (sprite == null) {
                    continue;
                }

                sprites.put(chin.spriteId, sprite);
            }
        }
        return false;
    }
}
