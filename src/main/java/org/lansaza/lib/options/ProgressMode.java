package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * How the done part of the progress fills.
 */
public enum ProgressMode implements EnumLocalizer {
    NORMAL,
    REVERSE;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
