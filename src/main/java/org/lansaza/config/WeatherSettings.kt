/*
 * Resolves the weather data source and what it supports. The PLUGIN source defers to a
 * WeatherPlugin stored as JSON, while every other source answers for itself. hourlyStep,
 * sourceLabel, getSourceId and the rain and precipitation checks all read weatherSource first.
 * Only for PLUGIN do they parse the plugin, and they fall back to fixed values when it is null. Up
 * to four location options are cached: each is loaded on first request and cleared by setLocation
 * for its slot or by onReset for all.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.aqi.AqSource
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.LocationOptions
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.utils.JsonUtils
import org.lansaza.lib.utils.LazyValue
import org.lansaza.lib.weather.WeatherPlugin

class WeatherSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object SettingsFactory :
        LazyValue<WeatherSettings, Context>({ WeatherSettings(it) }) {

        fun getLocationKey(index: Int): String {
            return LOCATION_KEY + index
        }

        const val WEATHER_PROVIDER_KEY = "settings_weather_provider"
        const val WEATHER_PLUGIN_KEY = "settings_weather_plugin"
        const val LOCATION_KEY = "settings_location"
    }

    /**
     * One slot per location index 0 to 3; a null slot means the location has not yet been loaded
     * from settings.
     */
    private var locations: Array<LocationOptions?> = arrayOfNulls(4)

    val aqSource: AqSource
        get() = AqSource.WAQI

    /**
     * Parses the stored JSON on every access; any exception while parsing is logged as a warning
     * and yields null.
     */
    val weatherPlugin: WeatherPlugin?
        get() = try {
            WeatherPlugin.fromJson(getSetting(WEATHER_PLUGIN_KEY, ""))
        } catch (e: Exception) {
            AppLog.warnWithException(
                logTag(this@WeatherSettings),
                "Unable to read weather plugin info",
                e
            )
            null
        }

    val hourlyStep: Int
        get() {
            val source = weatherSource
            return if (source == WeatherSource.PLUGIN) {
                val plugin = weatherPlugin
                // A PLUGIN source without a readable plugin uses a step of 24.
                plugin?.getHourlyStep() ?: 24
            } else {
                source.getHourlyStep()
            }
        }

    val sourceLabel: String
        get() {
            val source = weatherSource
            return if (source == WeatherSource.PLUGIN) {
                val plugin = weatherPlugin
                // A PLUGIN source without a readable plugin is labelled "Plugin Error" instead of
                // failing.
                plugin?.name ?: "Plugin Error"
            } else {
                source.label(context)
            }
        }

    /**
     * An unset value defaults to OWM's name. A stored name matching no constant makes valueOf
     * throw, and that case also falls back to OWM.
     */
    val weatherSource: WeatherSource
        get() = try {
            WeatherSource.valueOf(
                getSetting(
                    WEATHER_PROVIDER_KEY,
                    WeatherSource.OWM.toString()
                )
            )
        } catch (e: Exception) {
            WeatherSource.OWM
        }

    fun getSourceId(): String {
        val source = weatherSource
        return if (source == WeatherSource.PLUGIN) {
            val plugin = weatherPlugin
            // For PLUGIN, the plugin's component short name identifies the source, and "UNKNOWN"
            // is used when the plugin cannot be read.
            plugin?.componentShortName ?: "UNKNOWN"
        } else {
            source.toString()
        }
    }

    override fun onReset() {
        locations = arrayOfNulls(4)
    }

    /**
     * An index of 4 or more is logged as an error and replaced by 0; for example, index 5 reads
     * and fills slot 0.
     */
    fun getLocation(index: Int): LocationOptions {
        var index = index
        if (index >= locations.size) {
            AppLog.error(logTag(this@WeatherSettings), "Invalid location index: $index")
            index = 0
        }
        if (locations[index] == null) {
            // The per-index default is passed to getSetting and parsed only when nothing is stored
            // under settings_location plus the index.
            val defaultLoc = LocationOptions.defaultFor(context, index)
            locations[index] = LocationOptions.fromString(
                getSetting(
                    getLocationKey(index),
                    defaultLoc
                )
            )
        }
        // The fallback applies only when fromString left the slot null.
        return locations[index] ?: LocationOptions.fallback()
    }

    val hasRainExpected: Boolean
        get() {
            val source = weatherSource
            return if (source == WeatherSource.PLUGIN) {
                val plugin = weatherPlugin
                // A PLUGIN source counts as expecting rain only if its plugin parses and reports a
                // chance of rain.
                plugin != null && plugin.hasChanceOfRain()
            } else {
                source.hasChanceOfRain()
            }
        }

    val hasPrecipitationExpected: Boolean
        get() {
            val source = weatherSource
            return if (source == WeatherSource.PLUGIN) {
                val plugin = weatherPlugin
                plugin != null && plugin.hasPrecipitations()
            } else {
                source.hasPrecipitations()
            }
        }

    fun setLocation(index: Int, value: String) {
        // Clearing the slot before writing makes the next getLocation reparse the new value
        // instead of returning the cached one.
        locations[index] = null
        setSetting(LOCATION_KEY + index, value)
    }

    fun setWeatherPlugin(value: WeatherPlugin?) {
        // A null plugin is stored as an empty string, which weatherPlugin later hands to fromJson.
        setSetting(WEATHER_PLUGIN_KEY, value?.let { JsonUtils.toJson(it) } ?: "")
    }

    fun setWeatherSource(value: WeatherSource) {
        setSetting(WEATHER_PROVIDER_KEY, value.toString())
    }
}
