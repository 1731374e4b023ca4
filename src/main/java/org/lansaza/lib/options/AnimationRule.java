/*
 * Decides, for an item at page position pos, whether an animation is active and how strong it is,
 * measured against the current scroll offset in ContextScreenInfo.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum AnimationRule implements EnumLocalizer {
    CENTER,
    BEFORE_CENTER,
    UP_TO_CENTER,
    FROM_CENTER,
    AFTER_CENTER,
    ;

    /**
     * Signed distance between the scroll offset and pos pages; offset 2.5 with step 1 and pos 3
     * gives -0.5.
     */
    private static float getDistance(int pos, KContext.ContextScreenInfo si, boolean y) {
        float distance;
        if (y) {
            distance = si.getYOffset() - pos * si.getYStep();
        } else {
            distance = si.getXOffset() - pos * si.getXStep();
        }
        return distance;
    }

    /**
     * BEFORE_CENTER and AFTER_CENTER shift pos by one page. The one-sided rules return 100
     * whenever the distance falls on their side. Otherwise strength falls linearly, from 100 at
     * distance 0 down to 0 at scale, where scale is the step times 100/presence. Example: step 1,
     * presence 100 and distance -0.25 give 75, which is negated to -75 when linear is false.
     */
    public float getAmount(int pos, KContext.ContextScreenInfo si, float presence, boolean linear, boolean y) {
        if (this == BEFORE_CENTER) {
            pos--;
        }
        if (this == AFTER_CENTER) {
            pos++;
        }
        float scale;
        float offset = getDistance(pos, si, y);
        if ((this == UP_TO_CENTER || this == BEFORE_CENTER) && offset <= 0) {
            return 100f;
        } else if ((this == FROM_CENTER || this == AFTER_CENTER) && offset >= 0) {
            return 100f;
        }
        float presScreen = offset;
        if (y) {
            scale = si.getYStep() * (100f / presence);
        } else {
            scale = si.getXStep() * (100f / presence);
        }
        float delta = Math.min(scale, Math.abs(presScreen));
        // A zero step gives zero scale, so the method returns 0 here instead of dividing by scale
        // below.
        if (scale == 0) {
            return 0;
        }
        return (100f - Math.min(100, (100f / scale) * delta)) * (linear || presScreen >= 0 ? 1 : -1);
    }


    /**
     * CENTER is always active. The one-sided rules use the same sign tests as getAmount, but pos
     * is not shifted here.
     */
    public boolean isActive(int pos, KContext.ContextScreenInfo si, boolean y) {
        float offset = getDistance(pos, si, y);
        if (this == AnimationRule.CENTER) {
            return true;
        } else if ((this == AnimationRule.UP_TO_CENTER || this == AnimationRule.BEFORE_CENTER) && offset <= 0) {
            return true;
        } else if ((this == AnimationRule.FROM_CENTER || this == AnimationRule.AFTER_CENTER) && offset >= 0) {
            return true;
        }
        return false;
    }


    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
