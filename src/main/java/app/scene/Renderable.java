/*
 * Base scene node: draw asks getModel for a model, records its height, and forwards every
 * projection argument to it; the base getModel returns null, so draw does nothing.
 */
package app.scene;

import app.scene.model.RenderModel;
import app.store.collection.node.CacheableNode;

public class Renderable extends CacheableNode {

    public int lastModelHeight;
    private boolean drawn;

    {

        lastModelHeight = 1000; // default until a model has been drawn
        drawn = false;

    }

    public void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long tag) {
        RenderModel temporaryModel;
        if ((temporaryModel = getModel()) != null) {
            lastModelHeight = temporaryModel.lastModelHeight;
            // Height is stored before drawing so callers can read it.
            temporaryModel.draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, x, y, z, tag);
        }
    }

    public RenderModel getModel() {
        return null;
    }

}
