package org.lansaza.config

import android.content.Context
import java.util.Calendar
import java.util.Locale
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * Language, first day of the week and units.
 */
class LocaleConfig private constructor(context: Context) : SettingsProvider(context, true) {

    companion object : LazyValue<LocaleConfig, Context>({ LocaleConfig(it) }) {
        const val LOCALE_KEY = "settings_locale"
        const val FIRST_DAY_KEY = "settings_first_day"
        const val UNIT_KEY = "settings_unit"

        /** Countries whose everyday units are not metric. */
        private val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM")
    }

    @Volatile
    private var cachedLocale: Locale? = null

    /**
     * The stored language tag, or the device's locale when unset.
     */
    fun getLocale(): Locale = cachedLocale ?: getSetting(LOCALE_KEY)
        .takeIf { it.isNotEmpty() }
        ?.let { Locale.forLanguageTag(it) }
        .let { it ?: Locale.getDefault() }
        .also { cachedLocale = it }

    /**
     * Offset of the first day of the week from Sunday (0 Sunday, 1 Monday...): stored, or the
     * locale's.
     */
    fun getFirstDayOffset(): Int =
        getSetting(FIRST_DAY_KEY).toIntOrNull()
            ?: (Calendar.getInstance(getLocale()).firstDayOfWeek - Calendar.SUNDAY)

    /**
     * "metric" or "imperial" as stored, else from the locale's country.
     */
    fun isMetric(): Boolean = when (getSetting(UNIT_KEY)) {
        "metric" -> true
        "imperial" -> false
        else -> !IMPERIAL_COUNTRIES.contains(getLocale().country)
    }

    fun getTemperatureUnit(): String = if (isMetric()) "C" else "F"

    override fun onReset() {
        cachedLocale = null
    }
}
