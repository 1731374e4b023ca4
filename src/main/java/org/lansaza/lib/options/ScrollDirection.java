/*
 * Lists the four scroll directions; isVertical groups TOP and BOTTOM, and each label comes from
 * OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.Nullable;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum ScrollDirection implements EnumLocalizer {
    RIGHT,
    TOP,
    LEFT,
    BOTTOM;

    public boolean isVertical() {
        return this == TOP || this == BOTTOM;
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
