package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * How a paint item masks: not at all (the first constant, the default), with the root background
 * (sharp or blurred), or clipping the next item or all items after it.
 */
public enum MaskFilter implements EnumLocalizer {
    NONE,
    BACKGROUND,
    BLURRED,
    CLIP_NEXT,
    CLIP_ALL;

    /**
     * @return true when the item shows the root background through its shape
     */
    public boolean isBgMask() {
        return this == BACKGROUND || this == BLURRED;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
