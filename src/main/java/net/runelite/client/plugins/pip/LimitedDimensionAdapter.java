package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.limitedDimension} as its name in the shared name index space.
 */
public final class LimitedDimensionAdapter extends EnumIndexAdapter<PictureInPictureConfig.limitedDimension> {

    public LimitedDimensionAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.limitedDimension.values(), 29, 55);
    }
}
