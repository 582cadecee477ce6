package net.runelite.client.plugins.pip;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link PictureInPictureConfig.clickAction} as its name in the shared name index space.
 */
public final class ClickActionAdapter extends EnumIndexAdapter<PictureInPictureConfig.clickAction> {

    public ClickActionAdapter(Gson gson, EnumReader reader, EnumWriter writer) {
        super(reader, writer, PictureInPictureConfig.clickAction.values(), 14, 4, 41, 58);
    }
}
