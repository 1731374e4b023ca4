/*
 * Animation kinds a user can pick, with predicates that tell which extra settings each kind
 * exposes (amount, gravity, angle, color filter) and which family it belongs to.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum AnimationAction implements EnumLocalizer {
    SCROLL,
    SCROLL_INVERTED,
    SCALE,
    SCALE_X,
    SCALE_Y,
    SCALE_INVERTED,
    FADE,
    FADE_INVERTED,
    ROTATE,
    ROTATE_INVERTED,
    ADVANCED,
    COLOR,
    COLOR_INVERTED,
    @Env(KEnvType.LOCKSCREEN)
    @Experimental
    FLIP_HORIZONTAL,
    @Env(KEnvType.LOCKSCREEN)
    @Experimental
    FLIP_VERTICAL,
    ;

    /**
     * Every action except the two scroll variants takes an amount; scroll is controlled by an
     * angle instead, as hasAngle shows.
     */
    public boolean hasAmount() {
        boolean res = this != SCROLL
                && this != SCROLL_INVERTED;
        return res;
    }

    /**
     * Gravity is offered for the scale, rotate, advanced and flip actions; the scroll, fade and
     * color variants return false.
     */
    public boolean hasGravity() {
        boolean res = this != SCROLL
                && this != SCROLL_INVERTED
                && this != FADE
                && this != FADE_INVERTED
                && this != COLOR
                && this != COLOR_INVERTED;
        return res;
    }

    /**
     * Rules and speed apply to every action, so both of these return true unconditionally.
     */
    public boolean hasRules() { return true; }

    public boolean hasSpeed() {
        return true;
    }

    public boolean hasAngle() {
        boolean res = this == SCROLL
                || this == SCROLL_INVERTED;
        return res;
    }

    public boolean isScroll() {
        return this == SCROLL
                || this == SCROLL_INVERTED;
    }

    public boolean isFade() {
        return this == FADE
                || this == FADE_INVERTED;
    }

    public boolean isScale() {
        return this == SCALE
                || this == SCALE_X
                || this == SCALE_Y
                || this == SCALE_INVERTED;
    }

    /**
     * Only the two COLOR variants report a filter setting.
     */
    public boolean hasFilter() {
        return this == COLOR
                || this == COLOR_INVERTED;
    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
