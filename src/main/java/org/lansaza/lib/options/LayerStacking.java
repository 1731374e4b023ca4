package org.lansaza.lib.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * How a stack layer lines up its items: in a row (aligned top, centre or bottom) or in a column
 * (aligned left, centre or right).
 */
public enum LayerStacking implements EnumLocalizer {
    HORIZONTAL_TOP,
    HORIZONTAL_CENTER,
    HORIZONTAL_BOTTOM,
    VERTICAL_LEFT,
    VERTICAL_CENTER,
    VERTICAL_RIGHT;

    public boolean isVertical() {
        return name().startsWith("VERTICAL");
    }

    /**
     * @return the gravity of the items across the stacking direction
     */
    @SuppressLint("RtlHardcoded")
    public int toAndroidGravity() {
        switch (this) {
            case HORIZONTAL_TOP:
                return Gravity.TOP;
            case HORIZONTAL_BOTTOM:
                return Gravity.BOTTOM;
            case VERTICAL_LEFT:
                return Gravity.LEFT;
            case VERTICAL_RIGHT:
                return Gravity.RIGHT;
            case VERTICAL_CENTER:
                return Gravity.CENTER_HORIZONTAL;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
