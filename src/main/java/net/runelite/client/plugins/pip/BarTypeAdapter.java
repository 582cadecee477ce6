package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.barType} as its name in the shared name index space.
 */
public final class BarTypeAdapter extends EnumIndexAdapter<PictureInPictureConfig.barType> {

    public BarTypeAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.barType.values(), 13, 52, 27);
    }
}
