package org.lansaza.lib.render.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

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

    /**
     * Applies to a rect of a descendant, already offset into this view's coordinates, the
     * transforms (rotation, scale) of the layers between the descendant and this view.
     */
    public void mapChildRect(View child, RectF rect) {
        Rect origin = new Rect();
        for (ViewParent p = child.getParent(); p instanceof View && p != this; p = p.getParent()) {
            View layer = (View) p;
            Matrix matrix = layer.getMatrix();
            if (!matrix.isIdentity()) {
                // The layer's matrix works in its own coordinates: move there, map, move back
                origin.setEmpty();
                offsetDescendantRectToMyCoords(layer, origin);
                rect.offset(-origin.left, -origin.top);
                matrix.mapRect(rect);
                rect.offset(origin.left, origin.top);
            }
        }
    }
}
