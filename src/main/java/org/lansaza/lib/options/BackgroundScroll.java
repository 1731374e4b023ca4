/*
 * Background scroll behaviour relative to page scrolling (normal, none or inverted), labelled
 * through OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum BackgroundScroll implements EnumLocalizer {
    NORMAL,
    NONE,
    INVERTED;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
