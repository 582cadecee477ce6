/*
 * Gson factory that hands out hand-written adapters for the picture-in-picture config types and
 * Skill, and declines everything else. create checks the raw type in a fixed order and builds a
 * new adapter on each call. Every adapter gets the same shared NameIndexReader and NameWriter, so
 * names are read and written through one index table. Returning null lets Gson ask its next
 * factory.
 */
package pip.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import net.runelite.api.Skill;
import net.runelite.api.SkillAdapter;
import net.runelite.client.plugins.pip.BarPositionAdapter;
import net.runelite.client.plugins.pip.BarTypeAdapter;
import net.runelite.client.plugins.pip.ClickActionAdapter;
import net.runelite.client.plugins.pip.LimitedDimensionAdapter;
import net.runelite.client.plugins.pip.PictureInPictureConfig;
import net.runelite.client.plugins.pip.PictureInPictureConfigAdapter;
import net.runelite.client.plugins.pip.QuadrantAdapter;
import net.runelite.client.plugins.pip.RedrawRateAdapter;
import net.runelite.client.plugins.pip.RenderQualityAdapter;
import net.runelite.client.plugins.pip.TargetSizeAdapter;

/**
 * Custom Gson Adapter Factory which will provide a specialized adapter instance based on Type matching,
 * if possible.
 *
 */
public final class PipAdapterFactory implements TypeAdapterFactory {

    /**
     * Shared by all adapters this factory creates; both classes keep only static tables, so one
     * instance of each is enough.
     */
    private static final NameIndexReader nameReader = new NameIndexReader();
    private static final NameWriter nameWriter      = new NameWriter();

    /**
     * General factory method for returning an TypeAdapter for the given type
     *
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Don't engage with this factory if there are custom strategies
        if (gson.excluder() != com.google.gson.internal.Excluder.DEFAULT)
            return null;

        // isAssignableFrom means a subclass or implementor of a listed type also gets that
        // adapter, and the first match in this order wins.
        if (PictureInPictureConfig.quadrant.class.isAssignableFrom(typeToken.getRawType())) {
            // The unchecked cast holds because the raw type was just matched.
            return (TypeAdapter<T>) new QuadrantAdapter(gson, nameReader, nameWriter);
        }else
        if (typeToken.getRawType() == PictureInPictureConfig.class) {
            return (TypeAdapter<T>) new PictureInPictureConfigAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.targetSize.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new TargetSizeAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.barPosition.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new BarPositionAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.limitedDimension.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new LimitedDimensionAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.redrawRate.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new RedrawRateAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.renderQuality.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new RenderQualityAdapter(gson, nameReader, nameWriter);
        }else
        if (Skill.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new SkillAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.barType.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new BarTypeAdapter(gson, nameReader, nameWriter);
        }else
        if (PictureInPictureConfig.clickAction.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new ClickActionAdapter(gson, nameReader, nameWriter);
        }
        // Unlisted types, such as String or int, return null, so Gson falls back to its built-in
        // or reflective adapters.
        return null;
    }
}
