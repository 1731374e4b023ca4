package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Drawing style of a progress or series. A name holding CIRC or ARC draws a ring, the others a straight bar.
 */
public enum ProgressStyle implements EnumLocalizer {
    LINEAR,
    CIRCLE,
    ARC;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
