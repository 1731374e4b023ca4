/*
 * Defines how a series of items is indexed by time, date, battery level or a custom expression.
 * For each mode getCount gives the number of items, getCurrent gives the 0-based index that
 * matches now, and getValue renders the text for any index. getCurrent and getValue share the same
 * 0-based scheme, so index i from one names item i in the other. getUsedFlags and needsUpdate tie
 * each mode to one update flag, which needsUpdate tests alongside Long.MIN_VALUE.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.OptionLabels;

/**
 * Enum to wrap series/index modes
 */
public enum SeriesMode implements EnumLocalizer {
    H12,
    H24,
    MINS,
    MINS_5,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    SECS,
    BATTERY,
    BATTERY_10,
    DAY_OF_WEEK,
    DAY_OF_WEEK_SHORT,
    DAY_OF_WEEK_NUM,
    DAY_OF_MONTH,
    DAY_OF_MONTH_SHORT,
    DAY_OF_MONTH_NUM,
    MONTH,
    MONTH_SHORT,
    CUSTOM;

    /**
     * Gets the count for the given mode
     *
     * @param ctx          the KContext
     * @param defaultCount the default value if not found
     * @return the count
     */
    public int getCount(KContext ctx, int defaultCount) {
        // Clock, battery, weekday and month modes have fixed counts; the DAY_OF_MONTH modes use
        // the length of the current month, for example 29 for a leap-year February; CUSTOM falls
        // back to defaultCount.
        switch (this) {
            case H12:
                return 12;
            case H24:
                return 24;
            case MINS:
            case SECS:
                return 60;
            case MINS_5:
                // Twelve five-minute slots per hour.
                return 12;
            case BATTERY:
                return 100;
            case BATTERY_10:
                return 10;
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_SHORT:
            case DAY_OF_WEEK_NUM:
                return 7;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_SHORT:
            case DAY_OF_MONTH_NUM:
                return ctx.getTime().dayOfMonth().getMaximumValue();
            case MONTH:
            case MONTH_SHORT:
                return 12;
            default:
                return defaultCount;
        }
    }

    /**
     * Gets the current index for the given mode
     *
     * @param ctx the KContext
     * @param exp the expression parser in case of CUSTOM mode
     * @return the current index
     */
    public int getCurrent(@NonNull KContext ctx, @Nullable ExpressionParser exp) {
        // Each clock, battery, day-of-month and month branch returns an index below its getCount;
        // CUSTOM is not clamped.
        switch (this) {
            case H12:
                // Hours 0 and 12 both map to index 0.
                return (ctx.getTime().getHourOfDay() % 12);
            case H24:
                return ctx.getTime().getHourOfDay();
            case MINS:
                return ctx.getTime().getMinuteOfHour();
            case MINS_5:
                return ctx.getTime().getMinuteOfHour() / 5;
            case SECS:
                return ctx.getTime().getSecondOfMinute();
            case BATTERY:
            case BATTERY_10:
                BatteryBroker batteryBroker = (BatteryBroker) ctx.getBroker(BrokerType.BATTERY);
                // 100% is clamped to 99 so it fits the entries 0..99.
                int index = MathUtils.clampInt(0, 99,
                        batteryBroker.getBatteryStatus().getPercentage(batteryBroker.getBatteryLevel()));
                if (this != BATTERY) {
                    // Rounds to the nearest tenth: 57% gives round(5.7) = 6, and 99% gives 10,
                    // clamped to 9.
                    index = MathUtils.clampInt(0, 9, Math.round(index / 10F));
                }
                return index;
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_SHORT:
            case DAY_OF_WEEK_NUM:
                KPreferences.getInstance(ctx.getAndroidContext());
                int firstDay = LocaleConfig.Companion.get(ctx.getAndroidContext()).getFirstDayOffset();
                // Joda numbers Monday 1 to Sunday 7, and the locale offset shifts the start: with
                // offset 1, Sunday gives (6 + 1) % 7 = 0 and Wednesday gives 3.
                return (ctx.getTime().dayOfWeek().get() - 1 + firstDay) % 7;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_SHORT:
            case DAY_OF_MONTH_NUM:
                // Day of month and month are 1-based in Joda, hence the -1.
                return ctx.getTime().dayOfMonth().get() - 1;
            case MONTH:
            case MONTH_SHORT:
                return ctx.getTime().monthOfYear().get() - 1;
        }
        // CUSTOM rounds the evaluated number; unparsable output or a null parser gives 0.
        return exp != null ? Math.round(MathUtils.parseFloatOr(exp.evaluate(), 0)) : 0;
    }

    /**
     * Gets the value for the given index
     *
     * @param i   the index
     * @param ctx the KContext
     * @param exp the expression parser in case of CUSTOM mode
     * @return the text value for the given index
     */
    public String getValue(int i, KContext ctx, ExpressionParser exp) {
        // Formats with the configured locale, so day and month names are localized.
        final Locale locale = LocaleConfig.Companion.get(ctx.getAndroidContext()).getLocale();
        DateTimeFormatter sdf;
        switch (this) {
            case H12:
            case H24:
                // hh prints 1–12 and kk prints 1–24, so index 0 shows 12 in H12 and 24 in H24.
                String dateFormat = this == H12 ? "hh" : "kk";
                sdf = DateTimeFormat.forPattern(dateFormat).withLocale(locale);

                // LocalDateTime carries no zone, so setting an hour that falls in a
                // daylight-saving gap does not throw as it could on the zoned DateTime.
                LocalDateTime localDateTime = new LocalDateTime(ctx.getTime()).withHourOfDay(i);
                if (ctx.getTime().getZone().isLocalDateTimeGap(localDateTime)) {
                    localDateTime.withHourOfDay(localDateTime.getHourOfDay()+1);
                }
                return localDateTime.toString(sdf);
            case SECS:
                sdf = DateTimeFormat.forPattern("ss").withLocale(locale);
                return ctx.getTime().withSecondOfMinute(i).toString(sdf);
            case MINS:
                sdf = DateTimeFormat.forPattern("mm").withLocale(locale);
                return ctx.getTime().withMinuteOfHour(i).toString(sdf);
            case MINS_5:
                sdf = DateTimeFormat.forPattern("mm").withLocale(locale);
                // Index i stands for minute i × 5, so index 7 shows 35.
                return ctx.getTime().withMinuteOfHour(i *5).toString(sdf);
            case BATTERY:
                // Two-digit zero padding under Locale.US keeps ASCII digits: 5 gives 05, and
                // BATTERY_10 index 9 gives 90.
                return String.format(Locale.US, "%02d", i);
            case BATTERY_10:
                return String.format(Locale.US, "%02d", i * 10);
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_SHORT:
            case DAY_OF_WEEK_NUM:
                // DAY_OF_WEEK_NUM keeps dd, showing the day of the month on which that weekday
                // falls in the current week.
                String format = "dd";
                switch (this) {
                    case DAY_OF_WEEK:
                        format = "EEEE";
                        break;
                    case DAY_OF_WEEK_SHORT:
                        format = "EE";
                        break;
                }
                sdf = DateTimeFormat.forPattern(format).withLocale(locale);
                int dayOfWeek = i - LocaleConfig.Companion.get(ctx.getAndroidContext()).getFirstDayOffset();
                // Reverses the getCurrent mapping: with offset 1, index 3 gives 2 + 1 = 3,
                // Wednesday.
                dayOfWeek = MathUtils.positiveMod(dayOfWeek, 7) + 1;
                return ctx.getTime().withDayOfWeek(dayOfWeek).toString(sdf);
            case DAY_OF_MONTH:
                sdf = DateTimeFormat.forPattern("dd EEEE").withLocale(locale);
                // Gives the two-digit day and then the full weekday name; index 0 is the 1st.
                return ctx.getTime().withDayOfMonth(i + 1).toString(sdf);
            case DAY_OF_MONTH_SHORT:
                sdf = DateTimeFormat.forPattern("dd EE").withLocale(locale);
                return ctx.getTime().withDayOfMonth(i + 1).toString(sdf);
            case DAY_OF_MONTH_NUM:
                sdf = DateTimeFormat.forPattern("dd").withLocale(locale);
                return ctx.getTime().withDayOfMonth(i + 1).toString(sdf);
            case MONTH:
                sdf = DateTimeFormat.forPattern("MMMM").withLocale(locale);
                return ctx.getTime().withMonthOfYear(i + 1).toString(sdf);
            case MONTH_SHORT:
                sdf = DateTimeFormat.forPattern("MMM").withLocale(locale);
                return ctx.getTime().withMonthOfYear(i+1).toString(sdf);
            default:
                // CUSTOM exposes the index to the expression as the variable index and returns its
                // text, or an empty string without a parser.
                return exp != null ? exp.putVariable("index", i).evaluate() : "";
        }
    }

    /**
     * One update flag per mode, shared by getUsedFlags and needsUpdate; day, month and CUSTOM
     * modes return 0.
     */
    private long getUsedFlag() {
        switch (this) {
            case H12:
            case H24:
                return 32L;
            case MINS:
            case MINS_5:
                return 16L;
            case SECS:
                return 8L;
            case BATTERY:
            case BATTERY_10:
                return 256L;
        }
        return 0L;
    }

    public void getUsedFlags(UpdateFlags usedFlags) {
        usedFlags.addFlags(getUsedFlag());
    }

    public boolean needsUpdate(UpdateFlags updateFlags) {
        // True when the Long.MIN_VALUE bit is set, whatever the mode, or when the mode's own flag
        // is set.
        return updateFlags.hasFlags(Long.MIN_VALUE) ||
                updateFlags.hasFlags(getUsedFlag());
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
