/*
 * Fill gradient choices with flags for the settings each one exposes. NONE and BITMAP report no
 * color, offset or width, because all three flags exclude both, and only RADIAL has a center.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum Gradient implements EnumLocalizer {
    NONE,
    HORIZONTAL,
    VERTICAL,
    RADIAL,
    SWEEP,
    BITMAP,
    ;

    public boolean hasColor() {
        return this != NONE && !isBitmap();
    }

    public boolean hasOffset() {
        return this != NONE && !isBitmap();
    }

    public boolean hasCenter() {
        return this == RADIAL;
    }

    public boolean hasWidth() {
        return this != NONE && !isBitmap();
    }

    public boolean isBitmap() {
        return this == Gradient.BITMAP;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
