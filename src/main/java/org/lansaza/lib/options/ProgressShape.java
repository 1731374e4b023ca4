/*
 * Lists the two shapes a progress item can take, and each constant gets its localized label by
 * passing itself to OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Shape of each progress item.
 */
public enum ProgressShape implements EnumLocalizer {
    RECTANGLE,
    CIRCLE;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
