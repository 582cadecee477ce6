package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.redrawRate} as its name in the shared name index space.
 */
public final class RedrawRateAdapter extends EnumIndexAdapter<PictureInPictureConfig.redrawRate> {

    public RedrawRateAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.redrawRate.values(), 9, 46, 12, 10);
    }
}
