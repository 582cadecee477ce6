/*
 * Writes an integer index as its table string, either as a JSON property name or as a string
 * value, the inverse of NameIndexReader. The array order must match that reader's indices; for
 * example, index 8 writes "quadrantID".
 */
package pip.adapters;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes the mapped names as property names or string values for {@link EnumWriter}
 *
 */
public final class NameWriter implements EnumWriter {

    private static final String[] names;

    static {
        names = new String[] {"TOP_LEFT", "FIREMAKING", "HIGH", "BOTTOM_RIGHT", "DRAG_MODE", "AFTER", "preserveDrag", "OVERALL", "quadrantID",
                "FASTEST", "SLOWEST", "THIEVING", "SLOWER", "NONE", "DO_NOTHING", "MEDIUM", "actionClick", "WOODCUTTING", "barLeft", "STRENGTH",
                "FLETCHING", "HUNTER", "qualityRender", "LOW", "widthBorder", "XLARGE", "widthBar", "PRAYER", "FARMING", "WIDTH",
                "actionShiftClick", "SLAYER", "DEFENCE", "SMALL", "FISHING", "MAGIC", "LARGE", "TOP_RIGHT", "CRAFTING", "textBar",
                "OUTSIDE", "REQUEST_FOCUS", "rateRedraw", "dimension", "BOTTOM_LEFT", "MINING", "STANDARD", "AGILITY", "RANGED",
                "positionBar", "sizeTarget", "barRight", "HITPOINTS", "SMITHING", "RUNECRAFT", "HEIGHT", "paddingX", "BEFORE", "FORCE_FOCUS",
                "COOKING", "HERBLORE", "CONSTRUCTION", "ATTACK", "config", "paddingY"};
    }

    @Override
    public final void writeName(JsonWriter writer, int index) throws IOException {
        // Any index outside 0 to 64, including the -1 the reader returns for unknown text, throws
        // ArrayIndexOutOfBoundsException.
        writer.name(names[index]);
    }

    @Override
    public final void writeValue(JsonWriter writer, int index) throws IOException {
        // Emits a quoted string, e.g. index 13 writes "NONE".
        writer.value(names[index]);
    }
}
