/*
 * Lists the three alignments for series text, and each constant gets its localized label by
 * passing itself to OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Alignment of the text of series items.
 */
public enum TextAlign implements EnumLocalizer {
    CENTER,
    LEFT,
    RIGHT;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
