/*
 * Chooses between fixed spacing and fixed size for a series; hasSpacing and hasSize are each true
 * for exactly one of the two constants.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.Nullable;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum SeriesSpacingMode implements EnumLocalizer {
    FIXED_SPACING,
    FIXED_SIZE;

    public boolean hasSpacing() {
        return this == FIXED_SPACING;
    }

    public boolean hasSize() {
        return this == FIXED_SIZE;
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
