package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * How an animation's progress (0 to 100) maps to the amount applied.
 */
public enum AnimationEase implements EnumLocalizer {
    NORMAL;

    /**
     * @param progress  the animation progress, 0 to 100
     * @param direction 1 forward, -1 backward, 0 idle
     * @return the eased progress, 0 to 100; NORMAL is linear
     */
    public float apply(float progress, int direction) {
        return progress;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
