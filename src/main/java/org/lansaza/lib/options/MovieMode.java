/*
 * Lists the two ways a movie can play, and each constant gets its localized label by passing
 * itself to OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * How a movie plays.
 */
public enum MovieMode implements EnumLocalizer {
    LOOP,
    ONCE;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
