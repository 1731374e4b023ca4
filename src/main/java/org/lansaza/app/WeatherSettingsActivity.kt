/*
 * Builds the weather settings screen from two entries: one shows the stored weather source and
 * opens the provider settings activity, and one starts a weather update and reports its progress.
 * onCreate creates the update view model and observes its state, and every state change calls
 * reloadEntries, so the update entry's title, description, icon and spinner are worked out again
 * from the latest state. The companion's getWeatherSummary refreshes the location broker and turns
 * its weather data into a relative update time, followed by the station, condition and temperature
 * when a condition is known.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import kotlin.math.roundToInt
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.viewmodel.WeatherUpdateViewModel
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.extensions.celsiusToFahrenheit
import org.lansaza.lib.extensions.colorize
import org.lansaza.lib.extensions.toDisplayStringOrNull
import org.lansaza.lib.options.WeatherSource
import org.ocpsoft.prettytime.PrettyTime

class WeatherSettingsActivity : BaseSettingsActivity() {
    override val settingsKey: String
        get() = "settings_weather"

    private var viewModel : WeatherUpdateViewModel? = null

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.appSettingsEntry("settings_weather_provider") {
                titleRes = R.string.settings_weather_provider
                descriptionRes = R.string.settings_weather_provider_desc
                value = getAppSettings().getEnumValue(key, WeatherSource::class)
                icon = R.drawable.ic_settings_icon_weather_provider
                onClick {
                    startActivity(Intent(applicationContext, WeatherProviderSettingsActivity::class.java))
                }
            },
            AppSettingsEntry.appSettingsEntry {
                // State is null until onCreate has set the view model and it holds a value; every
                // check below then fails, so the entry shows the default title, the summary and
                // the force-update icon.
                val state = viewModel?.getUpdateState()?.value
                title = if (state?.isUpdating == true)
                    // The step counter adds one to the zero-based currentTask over a fixed total,
                    // so task 0 shows "1/4".
                    String.format(
                        "%s %d/%d",
                        applicationContext.getString(R.string.action_updating),
                        state.currentTask + 1,
                        4
                    )
                else
                    applicationContext.getString(R.string.settings_weather_update)
                // The order sets priority: an error wins over an update in progress, and that wins
                // over the not-ready case.
                description = when {
                    state?.isError == true -> state.getError(applicationContext).colorize(this@WeatherSettingsActivity)
                    state?.isUpdating == true -> state.getTaskName(applicationContext)
                    state?.isReady == false -> state.getTaskName(applicationContext)
                    else -> "${applicationContext.getString(R.string.settings_weather_update_desc)} ${getWeatherSummary(applicationContext)}"
                }
                // These branches follow the description's order, so an error shows a warning icon,
                // while updating or not-ready leaves no icon, which turns on the progress spinner.
                icon = when {
                    state?.isError == true -> R.drawable.ic_action_warning
                    state?.isUpdating == true -> null
                    state?.isReady == false -> null
                    else -> R.drawable.ic_settings_icon_weather_force_update
                }
                // Progress is shown whenever no icon is displayed
                showProgress = icon == null
                onClick {
                    viewModel?.startUpdate(applicationContext)
                }
            },
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.settings_weather))
        viewModel = ViewModelProvider(this)[WeatherUpdateViewModel::class.java]
        viewModel?.getUpdateState()?.observe(this) { state ->
            reloadEntries()
        }
    }

    companion object {

        @SuppressLint("DefaultLocale")
        fun getWeatherSummary(context: Context) : String {
            val weatherBroker = BrokerManager
                .getInstance(context)
                .getBroker(BrokerType.LOCATION) as LocationBroker
            weatherBroker.refresh()
            // Only the location data at index 0 is read.
            val event = weatherBroker.getLocationData(0)
            val weatherData = event.weather

            val numPrefs = LocaleConfig.get(context)
            // This is null when there is no current weather code or it has no display string; the
            // summary then shows only the relative time.
            val weatherCondition = weatherData.current?.code
                ?.toDisplayStringOrNull()
                ?.let { conditionText ->

                    val temperature = weatherData
                        .current
                        ?.temperature
                        ?.let { temp ->
                            if (!numPrefs
                                    .isMetric()
                            ) temp.celsiusToFahrenheit() else temp
                        }
                        ?.roundToInt()

                    "(${weatherData.station}) $conditionText $temperature${numPrefs.getTemperatureUnit()}°"
                }

            // An update time of zero or less counts as never updated and shows the lower-cased
            // "none" string.
            val weatherUpdated = if (weatherData.updateTime > 0) {
                val date = DateTime(weatherData.updateTime, DateTimeZone.getDefault())
                val prettyTime = PrettyTime()
                // Trimming drops the trailing space left when there is no condition text.
                val dateString = prettyTime.format(date.toDate())
                    .let {
                        "$it ${weatherCondition ?: ""}"
                    }.trim()
                dateString
            } else
                context.getString(R.string.action_none).lowercase(Locale.getDefault())

            return weatherUpdated
        }

    }
}
