package pip.adapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Maps name and string tokens to the integer indices used by this package's adapters.
 */
public interface EnumReader
{
    /**
     * Read the next Name token and return its mapped index
     *
     */
    public int readNameIndex(JsonReader jsonReader) throws IOException;

    /**
     * Read the next Value token and return its mapped index
     *
     */
    public int readValueIndex(JsonReader jsonReader) throws IOException;
}
