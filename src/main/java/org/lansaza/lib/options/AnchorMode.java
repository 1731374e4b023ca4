/*
 * Nine-point anchor choices laid out as a three-by-three grid, each with a localized label from
 * OptionLabels and a conversion to an Android Gravity bit mask for layout.
 */
package org.lansaza.lib.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum AnchorMode implements EnumLocalizer {
    TOPLEFT,
    TOP,
    TOPRIGHT,
    CENTERLEFT,
    CENTER,
    CENTERRIGHT,
    BOTTOMLEFT,
    BOTTOM,
    BOTTOMRIGHT;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }

    /**
     * Combines one horizontal and one vertical Gravity flag with OR, so BOTTOMRIGHT yields
     * Gravity.RIGHT | Gravity.BOTTOM. The absolute LEFT and RIGHT flags are used rather than START
     * and END, so the result does not mirror in right-to-left layouts.
     */
    @SuppressLint("RtlHardcoded")
    public int toAndroidGravity() {
        // Compute horizontal gravity
        int h = (this == TOP || this == CENTER || this == BOTTOM) ? Gravity.CENTER_HORIZONTAL
                : (this == TOPLEFT || this == CENTERLEFT || this == BOTTOMLEFT) ? Gravity.LEFT
                : Gravity.RIGHT;
        // Compute vertical gravity
        int v = (this == TOPLEFT || this == TOP || this == TOPRIGHT) ? Gravity.TOP
                : (this == CENTERLEFT || this == CENTER || this == CENTERRIGHT) ? Gravity.CENTER_VERTICAL
                : Gravity.BOTTOM;
        return h | v;
    }
}
