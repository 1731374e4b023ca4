package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Whether a paint item fills its shape, strokes its outline, or both.
 */
public enum PaintStyle implements EnumLocalizer {
    FILL,
    STROKE,
    FILL_AND_STROKE;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
