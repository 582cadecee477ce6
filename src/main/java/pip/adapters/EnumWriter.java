package pip.adapters;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Interface to allow custom writers of enum names and values
 *
 */
public interface EnumWriter {

    /**
     * Write the mapped name for the index as a property name
     *
     */
    public void writeName(JsonWriter writer, int index) throws IOException;

    /**
     * Write the mapped name for the index as a string value
     *
     */
    public void writeValue(JsonWriter writer, int index) throws IOException;
}
