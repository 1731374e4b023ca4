package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * What drives an animation: nothing, scrolling (x or y), the gyroscope, the audio visualizer, a
 * global switch, a timed loop, the visibility or unlock of the screen, or a formula.
 */
public enum AnimationType implements EnumLocalizer {
    DISABLED,
    SCROLL,
    SCROLL_Y,
    GYRO,
    VISUALIZER,
    SWITCH,
    LOOP_FW,
    LOOP_2W,
    VISIBILITY,
    UNLOCK,
    FORMULA;

    /**
     * @return true for the timed loops, which restart their cycle when it ends
     */
    public boolean isLoop() {
        return this == LOOP_FW || this == LOOP_2W;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
