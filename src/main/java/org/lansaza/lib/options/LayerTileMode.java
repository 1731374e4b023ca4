package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Tiling of an overlap layer's items: NONE draws them once; a name holding X or Y repeats them along that axis, REPEAT and MIRROR along both.
 */
public enum LayerTileMode implements EnumLocalizer {
    NONE,
    REPEAT_X,
    REPEAT_Y,
    REPEAT,
    MIRROR;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
