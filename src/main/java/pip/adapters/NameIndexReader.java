/*
 * Maps JSON property names and string values to integer indices using one fixed table shared by
 * every instance. The table is filled once in a static initializer. readNameIndex consumes the
 * next name token and readValueIndex the next string token; each returns the index, or -1 when the
 * text is not in the table. The indices match the positions of the same strings in NameWriter's
 * array, so an index read here and written with NameWriter yields the same text.
 */
package pip.adapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class NameIndexReader implements EnumReader
{
    /**
     * Keys are case-sensitive: "preserveDrag" maps to 6, but "PRESERVEDRAG" misses and gives -1.
     * The map is written only during class initialization and read afterwards.
     */
    private static final Map<String, Integer> indexByName = new HashMap<>();

    /**
     * Each index from 0 to 64 appears once, and the order must stay in step with NameWriter's
     * array, because PipAdapterFactory hands both to every adapter it creates.
     */
    static
    {
        indexByName.put("TOP_LEFT", 0);
        indexByName.put("FIREMAKING", 1);
        indexByName.put("HIGH", 2);
        indexByName.put("BOTTOM_RIGHT", 3);
        indexByName.put("DRAG_MODE", 4);
        indexByName.put("AFTER", 5);
        indexByName.put("preserveDrag", 6);
        indexByName.put("OVERALL", 7);
        indexByName.put("quadrantID", 8);
        indexByName.put("FASTEST", 9);
        indexByName.put("SLOWEST", 10);
        indexByName.put("THIEVING", 11);
        indexByName.put("SLOWER", 12);
        indexByName.put("NONE", 13);
        indexByName.put("DO_NOTHING", 14);
        indexByName.put("MEDIUM", 15);
        indexByName.put("actionClick", 16);
        indexByName.put("WOODCUTTING", 17);
        indexByName.put("barLeft", 18);
        indexByName.put("STRENGTH", 19);
        indexByName.put("FLETCHING", 20);
        indexByName.put("HUNTER", 21);
        indexByName.put("qualityRender", 22);
        indexByName.put("LOW", 23);
        indexByName.put("widthBorder", 24);
        indexByName.put("XLARGE", 25);
        indexByName.put("widthBar", 26);
        indexByName.put("PRAYER", 27);
        indexByName.put("FARMING", 28);
        indexByName.put("WIDTH", 29);
        indexByName.put("actionShiftClick", 30);
        indexByName.put("SLAYER", 31);
        indexByName.put("DEFENCE", 32);
        indexByName.put("SMALL", 33);
        indexByName.put("FISHING", 34);
        indexByName.put("MAGIC", 35);
        indexByName.put("LARGE", 36);
        indexByName.put("TOP_RIGHT", 37);
        indexByName.put("CRAFTING", 38);
        indexByName.put("textBar", 39);
        indexByName.put("OUTSIDE", 40);
        indexByName.put("REQUEST_FOCUS", 41);
        indexByName.put("rateRedraw", 42);
        indexByName.put("dimension", 43);
        indexByName.put("BOTTOM_LEFT", 44);
        indexByName.put("MINING", 45);
        indexByName.put("STANDARD", 46);
        indexByName.put("AGILITY", 47);
        indexByName.put("RANGED", 48);
        indexByName.put("positionBar", 49);
        indexByName.put("sizeTarget", 50);
        indexByName.put("barRight", 51);
        indexByName.put("HITPOINTS", 52);
        indexByName.put("SMITHING", 53);
        indexByName.put("RUNECRAFT", 54);
        indexByName.put("HEIGHT", 55);
        indexByName.put("paddingX", 56);
        indexByName.put("BEFORE", 57);
        indexByName.put("FORCE_FOCUS", 58);
        indexByName.put("COOKING", 59);
        indexByName.put("HERBLORE", 60);
        indexByName.put("CONSTRUCTION", 61);
        indexByName.put("ATTACK", 62);
        indexByName.put("config", 63);
        indexByName.put("paddingY", 64);
    }

    @Override
    public final int readNameIndex(JsonReader reader) throws IOException {
        // nextName throws if the next token is not a property name; an unknown name such as "foo"
        // still consumes the token and returns -1, leaving the value for the caller to handle.
        Integer index = indexByName.get(reader.nextName());
        // The null check keeps a miss from unboxing null into a NullPointerException.
        return index == null ? -1 : index;
    }

    @Override
    public final int readValueIndex(JsonReader reader) throws IOException {
        // nextString also accepts number tokens as text, so 7 becomes "7", which is not in the
        // table and yields -1; a JSON null token throws instead.
        Integer index = indexByName.get(reader.nextString());
        return index == null ? -1 : index;
    }
}
