package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Where the progress items sit on the bar.
 */
public enum ProgressAlign implements EnumLocalizer {
    CENTER,
    TOP,
    BOTTOM;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
