package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * How a paint item combines with what is under it; NORMAL draws over it.
 */
public enum PaintMode implements EnumLocalizer {
    NORMAL;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
