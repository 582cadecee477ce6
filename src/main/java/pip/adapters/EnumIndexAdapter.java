package pip.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes an enum constant as its name in the shared index space and reads it back. indices[i] is the
 * index of the constant with ordinal i.
 */
public abstract class EnumIndexAdapter<E extends Enum<E>> extends TypeAdapter<E> implements GeneratedAdapter
{
    private final EnumReader reader;
    private final EnumWriter writer;
    private final E[] constants;
    private final int[] indices;

    protected EnumIndexAdapter(EnumReader reader, EnumWriter writer, E[] constants, int... indices)
    {
        this.reader = reader;
        this.writer = writer;
        this.constants = constants;
        this.indices = indices;
    }

    @Override
    public final void write(JsonWriter out, E value) throws IOException
    {
        if (value == null)
            out.nullValue();
        else
            writer.writeValue(out, indices[value.ordinal()]);
    }

    /**
     * A null or a name outside this enum reads as null.
     */
    @Override
    public final E read(JsonReader in) throws IOException
    {
        if (in.peek() == JsonToken.NULL)
        {
            in.nextNull();
            return null;
        }
        int index = reader.readValueIndex(in);
        for (int i = 0; i < indices.length; i++)
            if (indices[i] == index)
                return constants[i];
        return null;
    }
}
