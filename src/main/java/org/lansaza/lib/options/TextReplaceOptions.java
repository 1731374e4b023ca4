/*
 * Names two flags for text replacement, regular expressions and case matching, each with a label
 * from OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.Nullable;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum TextReplaceOptions implements EnumLocalizer {
    REGEXP,
    MATCH_CASE;

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }

}
