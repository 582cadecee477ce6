package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.barPosition} as its name in the shared name index space.
 */
public final class BarPositionAdapter extends EnumIndexAdapter<PictureInPictureConfig.barPosition> {

    public BarPositionAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.barPosition.values(), 57, 5, 40);
    }
}
