/*
 * Describes each weather provider's capabilities: hourly step and span, forecast days,
 * precipitation and rain-chance support, and whether a plugin is needed. The enum is Parcelable by
 * ordinal, so the order of the constants is part of what gets written. PLUGIN takes its label from
 * WeatherSettings instead of the localizer default.
 */
package org.lansaza.lib.options

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import markers.NewOption
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.utils.EnumLocalizer

enum class WeatherSource : EnumLocalizer, Parcelable {

    OWM,

    @NewOption
    YAHOO,

    YRNO,
    DARKSKY,
    ACCU,
    WEATHERBIT,
    WILLY,
    PLUGIN;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is written, and createFromParcel indexes values() with it; reordering
        // or inserting constants changes which value a stored ordinal reads back as.
        dest.writeInt(this.ordinal)
    }

    fun getHourlyStep(): Int {
        // YAHOO and WILLY return 0. The else branch can only be PLUGIN, which throws
        // IllegalArgumentException here and in the two methods below.
        return when (this) {
            OWM -> 3
            YAHOO, WILLY -> 0
            YRNO, DARKSKY, ACCU, WEATHERBIT -> 1
            else -> throw IllegalArgumentException("Provider not supported")
        }
    }

    fun getHourlyForecast(): Int {
        return when (this) {
            // 24 * 5 = 120.
            OWM -> 24 * 5
            YAHOO, WILLY -> 0
            YRNO, DARKSKY, WEATHERBIT -> 48
            ACCU -> 72
            else -> throw IllegalArgumentException("Provider not supported")
        }
    }

    fun getForecastDays(): Int {
        return when (this) {
            OWM -> 14
            YAHOO, ACCU -> 10
            YRNO, WILLY -> 7
            DARKSKY -> 8
            WEATHERBIT -> 16
            else -> throw IllegalArgumentException("Provider not supported")
        }
    }

    fun hasPrecipitations(): Boolean {
        // YAHOO and PLUGIN are the only values without precipitation; the rain-chance set is the
        // same four values that require a plugin.
        return this == YRNO || this == OWM || this == DARKSKY || this == ACCU || this == WEATHERBIT || this == WILLY
    }

    fun hasChanceOfRain(): Boolean {
        return this == DARKSKY || this == ACCU || this == WEATHERBIT || this == WILLY
    }

    fun requiresPlugin(): Boolean {
        return this == DARKSKY || this == ACCU || this == WEATHERBIT || this == WILLY
    }

    override fun label(context: Context): String {
        return if (this == PLUGIN)
            WeatherSettings.get(context).sourceLabel
        else
            super.label(context)
    }

    /**
     * Only WILLY has extra text; every other value returns an empty string, and the context is
     * unused.
     */
    fun getExtraInfo(context: Context): String {
        return when (this) {
            WILLY -> "available only in Australia, falls back to WeatherBit outside"
            else -> ""
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherSource> = object : Parcelable.Creator<WeatherSource> {
            override fun createFromParcel(source: Parcel): WeatherSource {
                // An int outside 0 until values().size throws ArrayIndexOutOfBoundsException.
                return WeatherSource.values()[source.readInt()]
            }

            override fun newArray(size: Int): Array<WeatherSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
