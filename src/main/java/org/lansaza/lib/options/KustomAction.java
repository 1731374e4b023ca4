/*
 * Actions a user can bind, with helpers that group the notification and connectivity-toggle
 * actions; doToggle runs a toggle through ConnectivityToggles.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.utils.ConnectivityToggles;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum KustomAction implements EnumLocalizer {
    ADVANCED_EDITOR,
    @Env(KEnvType.LOCKSCREEN)
    UNLOCK,
    WEATHER_UPDATE,
    TEXT_UPDATE,
    BITMAP_UPDATE,
    NOTIF_OPEN,
    NOTIF_CLOSE,
    NOTIF_CLOSE_ALL,
    @markers.NewOption
    TOGGLE_WIFI,
    @markers.NewOption
    TOGGLE_BT,
    @Experimental
    CRASH,
    ;

    public boolean isNotification() {
        // Covers only open and close; NOTIF_CLOSE_ALL returns false.
        return this == NOTIF_OPEN || this == NOTIF_CLOSE;
    }

    public boolean isToggle() {
        // Matches by name prefix, so a new TOGGLE_ constant counts as a toggle immediately but
        // throws in doToggle until it has a case there.
        return toString().startsWith("TOGGLE_");
    }

    /**
     * Call only for constants where isToggle is true; any other constant throws
     * IllegalArgumentException.
     */
    public void doToggle(Context context) {
        switch (this) {
            case TOGGLE_WIFI:
                ConnectivityToggles.toggleWifi(context);
                break;
            case TOGGLE_BT:
                ConnectivityToggles.toggleBluetooth(context);
                break;
            default:
                throw new IllegalArgumentException("Unsupported toggle");
        }


    }

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
