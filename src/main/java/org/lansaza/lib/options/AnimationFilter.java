/*
 * Color filters applied while an animation runs, each stacking its effect onto a caller's
 * ColorMatrix, scaled by the animation amount.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.lansaza.lib.utils.ColorMatrixUtils;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum AnimationFilter implements EnumLocalizer {
    DESATURATE,
    CONTRAST,
    BRIGHTEN,
    DARKEN,
    ;

    /**
     * Scratch matrix created on first use and kept per constant. apply resets it on each call, so
     * its contents never carry over between calls.
     */
    private ColorMatrix mTempMatrix;

    private ColorMatrix getTempMatrix() {
        if (mTempMatrix == null) {
            mTempMatrix = new ColorMatrix();
        }
        return mTempMatrix;
    }

    public void apply(ColorMatrix matrix, float amount) {
        getTempMatrix().reset();
        if (this == DESATURATE) {
            getTempMatrix().setSaturation(amount);
        } else if (this == CONTRAST) {
            // Contrast, brighten and darken receive 1 - amount, so an amount of 0.25 passes 0.75,
            // while desaturate passes amount straight to setSaturation.
            ColorMatrixUtils.applyContrast(getTempMatrix(), 1f - amount);
        } else if (this == BRIGHTEN) {
            ColorMatrixUtils.applyBrightness(getTempMatrix(), 1f - amount);
        } else if (this == DARKEN) {
            ColorMatrixUtils.applyDarken(getTempMatrix(), 1f - amount);
        }
        // postConcat stacks this effect onto whatever the caller's matrix already holds.
        matrix.postConcat(getTempMatrix());
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }

}
