package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.quadrant} as its name in the shared name index space.
 */
public final class QuadrantAdapter extends EnumIndexAdapter<PictureInPictureConfig.quadrant> {

    public QuadrantAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.quadrant.values(), 0, 37, 44, 3);
    }
}
