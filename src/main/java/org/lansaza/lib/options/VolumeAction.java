/*
 * Maps a volume action to the int passed on to audio code, choosing the value by SDK level.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build.VERSION_CODES;

import androidx.annotation.Nullable;

import org.lansaza.lib.KustomApp;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum VolumeAction implements EnumLocalizer {
    RAISE,
    LOWER,
    MUTE,
    UNMUTE,
    TOGGLE_MUTE,
    SET;


    /**
     * From API 23 (M) the mute actions return AudioManager adjust constants; below that they
     * return plain numbers: MUTE gives -100, UNMUTE gives origVol, and TOGGLE_MUTE gives origVol
     * when muteVol is 0 and 0 otherwise. SET always returns 0.
     */
    public int getAndroidDirection(int muteVol, int origVol, int maxVol) {
        switch (this) {
            case RAISE:
                    return AudioManager.ADJUST_RAISE;
            case LOWER:
                    return AudioManager.ADJUST_LOWER;
            case MUTE:
                    if (KustomApp.isSdkAtLeast(VERSION_CODES.M)) {
                        return AudioManager.ADJUST_MUTE;
                    } else {
                        return -100;
                    }
            case UNMUTE:
                    if (KustomApp.isSdkAtLeast(VERSION_CODES.M)) {
                        return AudioManager.ADJUST_UNMUTE;
                    } else {
                        return origVol;
                    }
            case TOGGLE_MUTE:
                    if (KustomApp.isSdkAtLeast(VERSION_CODES.M)) {
                        return AudioManager.ADJUST_TOGGLE_MUTE;
                    } else {
                        return muteVol == 0 ? origVol : 0;
                    }
            case SET:
                    return 0;
        }
        // Every current constant returns above, so only a constant without a case reaches this
        // line.
        throw new UnsupportedOperationException("Unknown direction for: " + this);
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
