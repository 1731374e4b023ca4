package org.lansaza.lib.options;

import android.content.Context;

import org.joda.time.DateTime;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Source of a progress: a clock hand's share of its turn, the battery level, or a custom level
 * between min and max.
 */
public enum Progress implements EnumLocalizer {
    SECONDS,
    MINUTES,
    HOURS,
    BATTERY,
    CUSTOM;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }

    /**
     * The done part of this source; CUSTOM places level between min and max. Callers clamp it.
     */
    public float getFraction(KContext ctx, float min, float max, float level) {
        switch (this) {
            case SECONDS: {
                DateTime time = ctx.getTime();
                return time.getSecondOfMinute() / 60f;
            }
            case MINUTES: {
                DateTime time = ctx.getTime();
                return time.getMinuteOfHour() / 60f;
            }
            case HOURS: {
                DateTime time = ctx.getTime();
                return (time.getHourOfDay() % 12) / 12f;
            }
            case BATTERY: {
                BatteryBroker broker = (BatteryBroker) ctx.getBroker(BrokerType.BATTERY);
                int percent = broker.getBatteryLevel();
                return percent < 0 ? 0 : percent / 100f;
            }
            default:
                if (max == min) {
                    return 0;
                }
                return (level - min) / (max - min);
        }
    }

    /**
     * The number of items the progress is split into: the selected count when set, else one item
     * per unit of a clock source and a single item for the others.
     */
    public int getSplitCount(int selectedCount) {
        if (selectedCount > 0) {
            return selectedCount;
        }
        switch (this) {
            case SECONDS:
            case MINUTES:
                return 60;
            case HOURS:
                return 12;
            default:
                return 1;
        }
    }

    /**
     * The flag for each source must match getUsedFlags.
     */
    public boolean needsUpdate(UpdateFlags updateFlags) {
        long flag = getFlag();
        return flag != 0 && updateFlags.hasFlags(flag);
    }

    public void getUsedFlags(UpdateFlags flags) {
        long flag = getFlag();
        if (flag != 0) {
            flags.addFlags(flag);
        }
    }

    private long getFlag() {
        switch (this) {
            case SECONDS:
                return UpdateFlags.TICK_SECOND;
            case MINUTES:
                return UpdateFlags.TICK_MINUTE;
            case HOURS:
                return UpdateFlags.TICK_HOUR;
            case BATTERY:
                return UpdateFlags.BATTERY;
            default:
                return 0;
        }
    }
}
