package org.lansaza.lib.render;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.TouchType;

/**
 * Finds the touch events of the root layer's items under a touch and hands them to the touch
 * adapter. The flags the fired events depend on are added to the caller's flags.
 */
public class TouchListener {

    private final KContext kContext;
    private final RectF tempRectF = new RectF();
    private final Rect tempRect = new Rect();
    @Nullable
    private TouchAdapter touchAdapter;

    public TouchListener(@NonNull KContext kContext) {
        this.kContext = kContext;
    }

    public TouchListener setTouchAdapter(@Nullable TouchAdapter touchAdapter) {
        this.touchAdapter = touchAdapter;
        return this;
    }

    /**
     * Fires the events of the given type of every item under (x, y). A double tap goes to the
     * adapter's onDoubleTap, every other type to its onTouch.
     *
     * @return true if the adapter consumed any of them
     */
    public boolean onTouch(float x, float y, TouchType type, UpdateFlags flags) {
        RenderModule module = kContext.getModule(null);
        if (touchAdapter == null || !(module instanceof RootLayerModule)) {
            return false;
        }
        RootLayerModule root = (RootLayerModule) module;
        TouchEvent[] events = root.onTouch(tempRectF, tempRect, (int) x, (int) y, root.getRootView(), type);
        if (events == null) {
            return false;
        }
        boolean consumed = false;
        FeatureFlags features = new FeatureFlags();
        for (TouchEvent event : events) {
            boolean done = type == TouchType.DOUBLE_TAP
                    ? touchAdapter.onDoubleTap(event)
                    : touchAdapter.onTouch(event);
            if (done) {
                event.fillFlags(flags, features);
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * A scroll that started at (startX, startY) and travelled the given offsets ended: the items
     * under its start fire their SCROLL_END events. A scroll that went nowhere fires nothing.
     */
    public boolean onMove(int startX, int startY, int xOffset, int yOffset, UpdateFlags flags) {
        if (xOffset == 0 && yOffset == 0) {
            return false;
        }
        return onTouch(startX, startY, TouchType.SCROLL_END, flags);
    }
}
