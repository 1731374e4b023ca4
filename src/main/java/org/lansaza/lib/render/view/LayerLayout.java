package org.lansaza.lib.render.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A layer: children are placed by their gravity and moved by their margins, on top of each
 * other, and the layer wraps them.
 */
public class LayerLayout extends FrameLayout {

    public LayerLayout(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        if (lp instanceof MarginLayoutParams) {
            LayoutParams params = new LayoutParams(lp.width, lp.height);
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            params.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
            return params;
        }
        return new LayoutParams(lp.width, lp.height);
    }

    /**
     * Size, gravity and margins of a child inside a layer.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }
}
