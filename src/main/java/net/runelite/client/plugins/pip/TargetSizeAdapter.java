package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.targetSize} as its name in the shared name index space.
 */
public final class TargetSizeAdapter extends EnumIndexAdapter<PictureInPictureConfig.targetSize> {

    public TargetSizeAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.targetSize.values(), 33, 15, 36, 25);
    }
}
