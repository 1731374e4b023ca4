/*
 * Properties an animator can drive; getDefaultValue gives the resting value of each.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum AnimatorProperty implements EnumLocalizer {
    X_OFFSET,
    Y_OFFSET,
    SCALE_X,
    SCALE_Y,
    SCALE_XY,
    SCALE_X_CENTER,
    SCALE_Y_CENTER,
    ROTATE,
    ROTATE_X_CENTER,
    ROTATE_Y_CENTER,
    OPACITY,
    DESATURATE;


    /**
     * Scale properties rest at 1, the identity factor; offsets, rotations, opacity and desaturate
     * rest at 0.
     */
    public float getDefaultValue() {
        switch (this) {
            case SCALE_X:
            case SCALE_Y:
            case SCALE_XY:
                return 1f;
            default:
                return 0f;
        }
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
