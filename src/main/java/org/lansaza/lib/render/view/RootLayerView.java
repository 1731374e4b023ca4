package org.lansaza.lib.render.view;

import android.content.Context;

/**
 * The top view of a preset, as the editor preview holds it; {@link RenderViewport} is the one the
 * root layer creates.
 */
public abstract class RootLayerView extends LayerLayout {
    public RootLayerView(Context context) {
        super(context);
    }

    /** Draws the whole tree on the given canvas. */
    public abstract void drawOnCanvas(android.graphics.Canvas canvas);
}
