/*
 * Lays out child layers in a row or column, with a gap after each child except the last, applied
 * as bottom margin when vertical and right margin when horizontal. setStacking chooses
 * orientation, gravity and baseline alignment and reapplies the gaps; setMargin and the add and
 * remove hooks keep the last-child rule as children change. Measuring caps both axes at four times
 * the larger state dimension, and drawing can go through an offscreen layer.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.options.LayerStacking;

public class StackLayout extends LinearLayout
{
    private static final String LOG_TAG = AppLog.getTag(StackLayout.class);
    @NonNull
    private KContext context;
    /**
     * When true and the drawing cache is off, dispatchDraw draws the children into a separate
     * saved layer.
     */
    private boolean ownDrawingCanvas = false;
    private int margin = 0;

    public StackLayout(@NonNull KContext ctx) {
        super(ctx.getAndroidContext());
        context = ctx;
        // Children may draw past this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * E.g. three children with margin 8 get 8, 8 and 0.
     */
    private void updateChildMargins() {
        int count = getChildCount();
        if (count == 0) {
            return;
        } else if (count > 1) {
            // All but last, margins
            for (int i = 0; i < count - 1; i++) {
                setChildMargin(getChildAt(i), margin);
            }
        }
        // Last view has zero margins
        setChildMargin(getChildAt(count - 1), 0);
    }

    private void setChildMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams marginParams = (MarginLayoutParams)params;
            // Only the stacking axis gets the gap and the other margin is zeroed; children without
            // margin layout params are left as they are.
            marginParams.bottomMargin = getOrientation() == LinearLayout.VERTICAL ? margin : 0;
            marginParams.rightMargin = getOrientation() == LinearLayout.HORIZONTAL ? margin : 0;
            view.setLayoutParams(marginParams);
        }
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        if (ownDrawingCanvas && !isDrawingCacheEnabled()) {
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.save();
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, e.g. a 1080 by 1920 state allows at most 7680 on each axis.
        int size = Math.max(context.getState().getWidth(), context.getState().getHeight()) * 4;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The new child is now last, so the previous last child gets the gap.
        if (getChildCount() > 1) {
            setChildMargin(getChildAt(getChildCount() - 2), margin);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The last child left loses the gap; removeViews still counts the removed child here.
        int last = getChildCount() - 1;
        if (last >= 0 && getChildAt(last) == child) {
            last--;
        }
        if (last >= 0) {
            setChildMargin(getChildAt(last), 0);
        }
    }

    public void setMargin(int margin) {
        if (this.margin != margin) {
            this.margin = margin;
            updateChildMargins();
        }
    }

    public void setOwnDrawingCanvas(boolean ownDrawingCanvas) {
        this.ownDrawingCanvas = ownDrawingCanvas;
        // Redraws so dispatchDraw picks the new mode.
        invalidate();
    }

    public void setStacking(LayerStacking stacking) {
        setOrientation(stacking.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stacking.toAndroidGravity());
        updateChildMargins();
        // Baseline alignment is on only for HORIZONTAL_BOTTOM.
        setBaselineAligned(stacking == LayerStacking.HORIZONTAL_BOTTOM);
    }
}
