/*
 * Lists the actions a touch can trigger, each with a label from OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.Nullable;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum TouchAction implements EnumLocalizer {
    NONE,
    KUSTOM_ACTION,
    LAUNCH_APP,
    LAUNCH_SHORTCUT,
    LAUNCH_ACTIVITY,
    MUSIC,
    SWITCH_GLOBAL,
    OPEN_LINK,
    @Env(KEnvType.WATCHFACE)
    OPEN_COMPLICATION,
    TRIGGER_FLOW,
    CHANGE_VOLUME,
    DISABLED;

    /**
     * True for the three launch actions that isIntent covers, plus OPEN_LINK, MUSIC and
     * CHANGE_VOLUME.
     */
    public boolean hasTarget() {
        return isIntent() || this == OPEN_LINK || this == MUSIC || this == CHANGE_VOLUME;
    }

    public boolean isIntent() {
        return this == LAUNCH_APP || this == LAUNCH_ACTIVITY || this == LAUNCH_SHORTCUT;
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
