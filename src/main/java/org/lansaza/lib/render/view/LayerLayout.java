package org.lansaza.lib.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.lansaza.lib.render.AnimationHelper;
import org.lansaza.lib.render.RenderModule;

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

    /**
     * A child whose module has animations is drawn through their transform, in the layer's
     * coordinates (the anchors are given in them).
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Object tag = child.getTag();
        if (tag instanceof RenderModule && ((RenderModule) tag).hasAnimation()) {
            AnimationHelper helper = ((RenderModule) tag).getAnimationHelper();
            if (helper != null) {
                ViewTransform transform = helper.apply(child);
                int count = canvas.save();
                transform.applyTo(canvas);
                boolean result = super.drawChild(canvas, child, drawingTime);
                canvas.restoreToCount(count);
                return result;
            }
        }
        return super.drawChild(canvas, child, drawingTime);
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
            if (lp instanceof FrameLayout.LayoutParams) {
                params.gravity = ((FrameLayout.LayoutParams) lp).gravity;
            }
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
