/*
 * Chooses which screen page an animation centres on: a fixed page (FIRST, LAST, SCREEN1 to
 * SCREEN9), the current page, or the current page shifted by one to three pages. getScreen
 * dispatches to the x or y resolver. Both resolvers read the current and last page from the
 * context state and clamp relative choices into 0..last. Fixed SCREEN numbers come from toInteger,
 * which parses and caches the digit in the name.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.IllegalFormatException;

import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

import resources.R;

public enum AnimationCenter implements EnumLocalizer {
    CENTER,
    FIRST,
    LAST,
    SCREEN1,
    SCREEN2,
    SCREEN3,
    SCREEN4,
    SCREEN5,
    SCREEN6,
    SCREEN7,
    SCREEN8,
    SCREEN9,
    CENTER_M1,
    CENTER_M2,
    CENTER_M3,
    CENTER_P1,
    CENTER_P2,
    CENTER_P3,
    ;

    private static final String TAG = AppLog.getTag(AnimationCenter.class);

    /**
     * Cached page number parsed from the name, where -1 means not yet parsed. Each constant is a
     * singleton, so every caller shares this cache.
     */
    private int mAsInteger = -1;

    private int getXScreen(KContext ctx) {
        KContext.ContextScreenInfo si = ctx.getState();
        switch (this) {
            case FIRST:
                return 0;
            case LAST:
                return si.getLastXScreen();
            case CENTER:
                return si.getCurrentXScreen();
            case CENTER_M1:
                // Relative choices are clamped. With current page 1, CENTER_M3 gives max(0, -2) =
                // 0; with current page 2 and last page 4, CENTER_P3 gives min(4, 5) = 4.
                return Math.max(0, si.getCurrentXScreen() - 1);
            case CENTER_M2:
                return Math.max(0, si.getCurrentXScreen() - 2);
            case CENTER_M3:
                return Math.max(0, si.getCurrentXScreen() - 3);
            case CENTER_P1:
                return Math.min(si.getLastXScreen(), si.getCurrentXScreen() + 1);
            case CENTER_P2:
                return Math.min(si.getLastXScreen(), si.getCurrentXScreen() + 2);
            case CENTER_P3:
                return Math.min(si.getLastXScreen(), si.getCurrentXScreen() + 3);
            default:
                // Only SCREEN1 to SCREEN9 reach this branch. Their one-based number becomes a
                // zero-based page, so SCREEN1 is page 0.
                return (toInteger() - 1);
        }
    }

    /**
     * Same as getXScreen, but reads the vertical page state.
     */
    private int getYScreen(KContext ctx) {
        KContext.ContextScreenInfo si = ctx.getState();
        switch (this) {
            case FIRST:
                return 0;
            case LAST:
                return si.getLastYScreen();
            case CENTER:
                return si.getCurrentYScreen();
            case CENTER_M1:
                return Math.max(0, si.getCurrentYScreen() - 1);
            case CENTER_M2:
                return Math.max(0, si.getCurrentYScreen() - 2);
            case CENTER_M3:
                return Math.max(0, si.getCurrentYScreen() - 3);
            case CENTER_P1:
                return Math.min(si.getLastYScreen(), si.getCurrentYScreen() + 1);
            case CENTER_P2:
                return Math.min(si.getLastYScreen(), si.getCurrentYScreen() + 2);
            case CENTER_P3:
                return Math.min(si.getLastYScreen(), si.getCurrentYScreen() + 3);
            default:
                return (toInteger() - 1);
        }
    }

    private int toInteger() {
        if (mAsInteger < 0) {
            String val = toString();
            // Takes the final character, so SCREEN7 gives 7; names that do not start with SCREEN
            // cache 1.
            if (val.startsWith("SCREEN")) {
                mAsInteger = Integer.parseInt(val.substring(val.length() - 1));
            } else {
                mAsInteger = 1;
            }
        }
        return mAsInteger;
    }

    public int getScreen(KContext ctx, boolean y) {
        return y ? getYScreen(ctx) : getXScreen(ctx);
    }

    @Override
    public String label(Context context) {
        String val = toString();
        try {
            // The localized string receives a number: SCREEN3 passes 3, and CENTER_P2 passes 2
            // after its prefix is stripped. A format string that does not fit the argument throws
            // IllegalFormatException, which is caught below and falls back to the raw constant
            // name.
            if (val.startsWith("SCREEN")) {
                return context.getString(R.string.option_animationcenter_screen, toInteger());
            } else if (val.startsWith("CENTER_P")) {
                String valNum = val.replace("CENTER_P", "");
                return context.getString(R.string.option_animationcenter_center_plus, Integer.parseInt(valNum));
            } else if (val.startsWith("CENTER_M")) {
                String valNum = val.replace("CENTER_M", "");
                return context.getString(R.string.option_animationcenter_center_minus, Integer.parseInt(valNum));
            } else {
                return OptionLabels.getLabel(context, this);
            }
        } catch (IllegalFormatException ex) {
            AppLog.warn(TAG, "Unable to traslate string: " + ex.getMessage());
            return val;
        }
    }
}
