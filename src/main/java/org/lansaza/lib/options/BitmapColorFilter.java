/*
 * A single color filter for a bitmap, written into a ColorMatrix from an amount and, for COLORIZE,
 * a color. hasAmount and hasColor tell which inputs each filter reads, and three of the labels are
 * borrowed from AnimationFilter.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.lansaza.lib.utils.ColorMatrixUtils;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum BitmapColorFilter implements EnumLocalizer {
    NONE,
    BW,
    SEPIA,
    DESATURATE,
    INVERT,
    COLORIZE,
    HUE,
    CONTRAST,
    BRIGHTEN,
    DARKEN,
    ;

    /**
     * Resets cm first, so the result replaces any earlier content rather than stacking onto it;
     * NONE leaves the identity matrix. Desaturate and darken take 1 - amount, so an amount of 0.3
     * gives saturation 0.7. Hue, contrast and brighten take amount directly.
     */
    public void apply(ColorMatrix cm, float amount, int color) {
        cm.reset();
        if (this == BW) {
            cm.setSaturation(0);
        } else if (this == SEPIA) {
            ColorMatrixUtils.applySepia(cm);
        } else if (this == DESATURATE) {
            cm.setSaturation(1f - amount);
        } else if (this == INVERT) {
            ColorMatrixUtils.applyInvert(cm);
        } else if (this == COLORIZE) {
            ColorMatrixUtils.applyColorize(cm, color);
        } else if (this == HUE) {
            ColorMatrixUtils.applyHue(cm, amount);
        } else if (this == CONTRAST) {
            ColorMatrixUtils.applyContrast(cm, amount);
        } else if (this == BRIGHTEN) {
            ColorMatrixUtils.applyBrightness(cm, amount);
        } else if (this == DARKEN) {
            ColorMatrixUtils.applyDarken(cm, 1f - amount);
        }
    }

    /**
     * Lists exactly the filters whose branch in apply reads amount.
     */
    public boolean hasAmount() {
        return this == DESATURATE
                || this == HUE
                || this == CONTRAST
                || this == BRIGHTEN
                || this == DARKEN;
    }

    public boolean hasColor() {
        return this == COLORIZE;
    }

    @Override
    public String label(Context context) {
        // Contrast, brighten and darken reuse the AnimationFilter labels.
        switch (this) {
            case CONTRAST:
                return AnimationFilter.CONTRAST.label(context);
            case BRIGHTEN:
                return AnimationFilter.BRIGHTEN.label(context);
            case DARKEN:
                return AnimationFilter.DARKEN.label(context);
            default:
                return OptionLabels.getLabel(context, this);
        }
    }
}
