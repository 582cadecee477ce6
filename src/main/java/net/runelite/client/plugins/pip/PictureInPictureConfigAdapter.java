/*
 * Turns a PictureInPictureConfig into one JSON object and back, with keys given as name indices
 * through the EnumWriter and EnumReader. write emits every setting in a fixed order, primitives
 * directly and enums through the adapter that AdapterResolver picks. read starts from a fresh
 * default instance and dispatches each key by its index, so keys may come in any order, a missing
 * key keeps its default, and a repeated key is applied again, with the last occurrence kept. The
 * gson given to the constructor must resolve adapters for the enum types, since both enum helpers
 * look them up there.
 */
package net.runelite.client.plugins.pip;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import pip.adapters.AdapterResolver;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;
import pip.adapters.GeneratedAdapter;

/**
 * Writes a {@link PictureInPictureConfig} as one JSON object whose keys and enum values are names of
 * the shared name index space, and reads it back. Unknown keys are skipped; an enum value that does
 * not read back keeps the default.
 */
public final class PictureInPictureConfigAdapter extends TypeAdapter<PictureInPictureConfig> implements GeneratedAdapter {

    private final Gson gson;
    private final EnumReader reader;
    private final EnumWriter writer;

    public PictureInPictureConfigAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        this.gson = gson;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public void write(JsonWriter out, PictureInPictureConfig c) throws IOException {
        // A null config is written as a JSON null, which read turns back into null.
        if (c == null) {
            out.nullValue();
            return;
        }
        // Each key's index must match the case label in read; changing one side alone makes that
        // setting skip on load and fall back to its default.
        out.beginObject();
        writeEnum(out, 8, PictureInPictureConfig.quadrant.class, c.quadrantID());
        writer.writeName(out, 56);
        out.value(c.paddingX());
        writer.writeName(out, 64);
        out.value(c.paddingY());
        writeEnum(out, 50, PictureInPictureConfig.targetSize.class, c.targetSize());
        writeEnum(out, 43, PictureInPictureConfig.limitedDimension.class, c.limitedDimension());
        writer.writeName(out, 24);
        out.value(c.borderWidth());
        writeEnum(out, 16, PictureInPictureConfig.clickAction.class, c.clickAction());
        writeEnum(out, 30, PictureInPictureConfig.clickAction.class, c.shiftClickAction());
        writer.writeName(out, 6);
        out.value(c.preserveShiftDrag());
        writeEnum(out, 42, PictureInPictureConfig.redrawRate.class, c.redrawRate());
        writeEnum(out, 22, PictureInPictureConfig.renderQuality.class, c.renderQuality());
        writeEnum(out, 18, PictureInPictureConfig.barType.class, c.leftBar());
        writeEnum(out, 51, PictureInPictureConfig.barType.class, c.rightBar());
        writeEnum(out, 49, PictureInPictureConfig.barPosition.class, c.barPosition());
        writer.writeName(out, 26);
        out.value(c.barWidth());
        writer.writeName(out, 39);
        out.value(c.barText());
        out.endObject();
    }

    /**
     * The key goes out before the value because JsonWriter requires a name ahead of each value
     * inside an object.
     */
    @SuppressWarnings("unchecked")
    private void writeEnum(JsonWriter out, int name, Class<?> type, Object value) throws IOException {
        writer.writeName(out, name);
        AdapterResolver.getAdapter(gson, type, value).write(out, value);
    }

    @Override
    public PictureInPictureConfig read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A fresh instance supplies the defaults for every key the object lacks.
        PictureInPictureConfig c = new PictureInPictureConfig();
        in.beginObject();
        while (in.hasNext()) {
            // readNameIndex consumes the key, so each branch must consume exactly one value to
            // keep the reader aligned.
            switch (reader.readNameIndex(in)) {
                case 8: c.setQuadrantID(readEnum(in, PictureInPictureConfig.quadrant.class, c.quadrantID())); break;
                // nextInt and nextBoolean throw on a value of the wrong type, so a bad primitive
                // ends the whole read, while a bad enum only falls back to its default.
                case 56: c.setPaddingX(in.nextInt()); break;
                case 64: c.setPaddingY(in.nextInt()); break;
                case 50: c.setTargetSize(readEnum(in, PictureInPictureConfig.targetSize.class, c.targetSize())); break;
                case 43: c.setLimitedDimension(readEnum(in, PictureInPictureConfig.limitedDimension.class, c.limitedDimension())); break;
                case 24: c.setBorderWidth(in.nextInt()); break;
                case 16: c.setClickAction(readEnum(in, PictureInPictureConfig.clickAction.class, c.clickAction())); break;
                case 30: c.setShiftClickAction(readEnum(in, PictureInPictureConfig.clickAction.class, c.shiftClickAction())); break;
                case 6: c.setPreserveShiftDrag(in.nextBoolean()); break;
                case 42: c.setRedrawRate(readEnum(in, PictureInPictureConfig.redrawRate.class, c.redrawRate())); break;
                case 22: c.setRenderQuality(readEnum(in, PictureInPictureConfig.renderQuality.class, c.renderQuality())); break;
                case 18: c.setLeftBar(readEnum(in, PictureInPictureConfig.barType.class, c.leftBar())); break;
                case 51: c.setRightBar(readEnum(in, PictureInPictureConfig.barType.class, c.rightBar())); break;
                case 49: c.setBarPosition(readEnum(in, PictureInPictureConfig.barPosition.class, c.barPosition())); break;
                case 26: c.setBarWidth(in.nextInt()); break;
                case 39: c.setBarText(in.nextBoolean()); break;
                // skipValue consumes the whole value, nested objects and arrays included, so
                // unknown keys leave the loop aligned.
                default: in.skipValue();
            }
        }
        in.endObject();
        return c;
    }

    /**
     * A null result from the enum's adapter, such as a JSON null or, for EnumIndexAdapter, a name
     * outside the enum, keeps current, which is the default because read passes the fresh
     * instance's value.
     */
    private <E> E readEnum(JsonReader in, Class<E> type, E current) throws IOException {
        E value = gson.getAdapter(type).read(in);
        return value == null ? current : value;
    }
}
