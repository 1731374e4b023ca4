/*
 * Weather refresh intervals in minutes, read from each constant's name, with a label that spells
 * the interval out in the configured locale.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Date;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.utils.EnumLocalizer;
import org.ocpsoft.prettytime.PrettyTime;

public enum WeatherRefreshRate implements EnumLocalizer {
    M120,
    M60,
    M30,
    M240,
    M480,
    @Experimental
    M15;

    private int getIntValue() {
        // Parses the name after its first character: M120 gives 120.
        return Integer.parseInt(this.toString().substring(1));
    }

    public int getRefreshInMillis() {
        // Converts minutes to milliseconds: M480 gives 28,800,000, well within int range.
        return getIntValue() * 60000;
    }

    @Override
    public String label(@Nullable Context ctx) {
        Date now = new Date();
        Date future = new Date(now.getTime() + getRefreshInMillis());
        try {
            // Formats the span from now to now plus the interval as localized words; any exception
            // falls back to the constant's name.
            return new PrettyTime()
                    .setReference(now)
                    .setLocale(LocaleConfig.Companion.get(ctx).getLocale())
                    .formatDuration(future);
        } catch (Exception e) {
            return toString();
        }
    }
}
