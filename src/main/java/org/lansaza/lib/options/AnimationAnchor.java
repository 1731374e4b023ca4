/*
 * Resolves an animation anchor choice to a pixel point, either on a view's content box or on the
 * whole screen. getAnchor measures the view, then translateWidth and translateHeight each pick one
 * coordinate from that box or from the screen size, and the result is written into the caller's
 * Point. MODULE_* constants use the view box, in the same coordinates as View.getLeft and
 * View.getTop. SCREEN_* constants ignore the view and use the dimensions from ContextScreenInfo.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.render.view.RotationView;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum AnimationAnchor implements EnumLocalizer {
    MODULE_CENTER,
    MODULE_LEFT,
    MODULE_RIGHT,
    MODULE_TOP,
    MODULE_TOP_LEFT,
    MODULE_TOP_RIGHT,
    MODULE_BOTTOM,
    MODULE_BOTTOM_LEFT,
    MODULE_BOTTOM_RIGHT,
    SCREEN_CENTER,
    SCREEN_LEFT,
    SCREEN_RIGHT,
    SCREEN_TOP,
    SCREEN_TOP_LEFT,
    SCREEN_TOP_RIGHT,
    SCREEN_BOTTOM,
    SCREEN_BOTTOM_LEFT,
    SCREEN_BOTTOM_RIGHT,
    ;


    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }

    /**
     * Writes the anchor into point rather than returning one. Example without a RotationView: left
     * 10, width 100 and horizontal padding of 5 on each side give a box starting at 15 with width
     * 90. MODULE_RIGHT then gives x 105, and MODULE_CENTER gives x 60.
     */
    public void getAnchor(KContext.ContextScreenInfo screen, @NonNull View view,
                          @NonNull Point point,
                          boolean ignorePadding) {
        int mLeft;
        int mTop;
        int mWidth;
        int mHeight;
        // A RotationView reports the bounds from its rotation helper, truncated to int.
        // ignorePadding forces the plain layout box instead.
        if (!ignorePadding && view instanceof RotationView) {
            // Use the bounds reported by the view's rotation helper
            RectF r = ((RotationView) view).getRotationHelper().getBounds();
            mLeft = (int) r.left;
            mTop = (int) r.top;
            mWidth = (int) r.width();
            mHeight = (int) r.height();
        } else {
            // Padding is subtracted so that the box covers only the content area.
            mLeft = view.getLeft() + view.getPaddingLeft();
            mTop = view.getTop() + view.getPaddingTop();
            mWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            mHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        }
        int x = translateWidth(screen.getScreenWidth(), mLeft, mWidth);
        int y = translateHeight(screen.getScreenHeight(), mTop, mHeight);
        point.set(x, y);
    }

    /**
     * Returns the y of the anchor. The middle row uses the box middle, the top row uses top, and
     * the bottom row uses top + height; screen anchors use half or all of the screen height.
     * Top-row screen anchors have no case and take 0 from the default, which is the screen's top
     * edge.
     */
    public int translateHeight(int screenHeight, int objTop, int objHeight) {
        int res;
        switch (this) {
            case MODULE_CENTER:
            case MODULE_LEFT:
            case MODULE_RIGHT:
                // Integer division truncates, so an odd height of 91 with top 0 gives 45.
                res = objTop + objHeight / 2;
                break;
            case MODULE_BOTTOM:
                res = objTop + objHeight;
                break;
            case MODULE_TOP:
            case MODULE_TOP_LEFT:
            case MODULE_TOP_RIGHT:
                res = objTop;
                break;
            case MODULE_BOTTOM_LEFT:
            case MODULE_BOTTOM_RIGHT:
                res = objTop + objHeight;
                break;
            case SCREEN_CENTER:
            case SCREEN_LEFT:
            case SCREEN_RIGHT:
                res = screenHeight / 2;
                break;
            case SCREEN_BOTTOM:
            case SCREEN_BOTTOM_LEFT:
            case SCREEN_BOTTOM_RIGHT:
                res = screenHeight;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }

    /**
     * Mirrors translateHeight on the x axis. SCREEN_TOP and SCREEN_BOTTOM sit at half the screen
     * width, left screen anchors sit at 0 and right ones at the full width.
     */
    public int translateWidth(int screenWidth, int objLeft, int objWidth) {
        int res;
        switch (this) {
            case MODULE_CENTER:
            case MODULE_TOP:
            case MODULE_BOTTOM:
                res = objLeft + objWidth / 2;
                break;
            case MODULE_RIGHT:
            case MODULE_TOP_RIGHT:
            case MODULE_BOTTOM_RIGHT:
                res = objLeft + objWidth;
                break;
            case MODULE_LEFT:
            case MODULE_TOP_LEFT:
            case MODULE_BOTTOM_LEFT:
                res = objLeft;
                break;
            case SCREEN_CENTER:
                res = screenWidth / 2;
                break;
            case SCREEN_TOP:
            case SCREEN_BOTTOM:
                res = screenWidth / 2;
                break;
            case SCREEN_LEFT:
            case SCREEN_TOP_LEFT:
            case SCREEN_BOTTOM_LEFT:
                res = 0;
                break;
            case SCREEN_RIGHT:
            case SCREEN_TOP_RIGHT:
            case SCREEN_BOTTOM_RIGHT:
                res = screenWidth;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }
}
