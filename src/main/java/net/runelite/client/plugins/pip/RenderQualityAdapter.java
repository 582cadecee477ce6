package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.renderQuality} as its name in the shared name index space.
 */
public final class RenderQualityAdapter extends EnumIndexAdapter<PictureInPictureConfig.renderQuality> {

    public RenderQualityAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.renderQuality.values(), 23, 15, 2);
    }
}
