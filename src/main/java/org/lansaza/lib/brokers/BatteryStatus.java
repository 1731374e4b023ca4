package org.lansaza.lib.brokers;

import android.os.BatteryManager;

/**
 * Charge state of the battery.
 */
public enum BatteryStatus {
    UNKNOWN,
    CHARGING,
    DISCHARGING,
    NOT_CHARGING,
    FULL;

    /**
     * Maps a {@link BatteryManager} BATTERY_STATUS_* value
     */
    public static BatteryStatus fromBatteryManagerStatus(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return CHARGING;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return DISCHARGING;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return NOT_CHARGING;
            case BatteryManager.BATTERY_STATUS_FULL:
                return FULL;
            default:
                return UNKNOWN;
        }
    }

    /**
     * The charge shown for a level: a full battery shows 100 whatever the gauge says
     */
    public int getPercentage(int level) {
        return this == FULL ? 100 : Math.max(0, Math.min(100, level));
    }
}
