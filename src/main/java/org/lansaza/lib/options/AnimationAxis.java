/*
 * Selects which axis readings from ContextScreenInfo drive an animation. getAverage folds them
 * into one value, while getX and getY keep each axis separate.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.EnumLocalizer;

public enum AnimationAxis implements EnumLocalizer {
    XY,
    X,
    Y,
    Z,
    ;

    public float getAverage(KContext.ContextScreenInfo si) {
        switch (this) {
            case X:
                return si.getAxisX();
            case Y:
                return si.getAxisY();
            case XY:
                // XY returns the mean of the two axes, so readings 4 and 2 give 3.
                return (si.getAxisX() + si.getAxisY()) / 2;
            case Z:
                return si.getAxisZ();
            default:
                return 0;
        }
    }

    /**
     * The constant name is shown as it is, without localization.
     */
    @Override
    public String label(Context context) {
        return toString();
    }

    /**
     * Y and Z give 0 here. Z contributes only through getAverage.
     */
    public float getX(KContext.ContextScreenInfo si) {
        return this == AnimationAxis.X || this == AnimationAxis.XY ? si.getAxisX() : 0;
    }

    public float getY(KContext.ContextScreenInfo si) {
        return this == AnimationAxis.Y || this == AnimationAxis.XY ? si.getAxisY() : 0;
    }


}
