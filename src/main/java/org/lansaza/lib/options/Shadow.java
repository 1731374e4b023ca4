/*
 * Two shadow options, none or outer, each labelled through OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.Nullable;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum Shadow implements EnumLocalizer {
    NONE,
    OUTER;

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
