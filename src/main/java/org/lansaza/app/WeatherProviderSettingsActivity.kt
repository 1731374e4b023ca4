package org.lansaza.app

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import java.util.EnumSet

import org.lansaza.config.BuildEnv
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.appsettings.viewmodel.WeatherProviderViewModel
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.extensions.appendIf
import org.lansaza.lib.extensions.getPackageVersionCode
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.normalized
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.utils.IdGenerator

import resources.R

/**
 * Weather Provider settings activity.
 *
 */
class WeatherProviderSettingsActivity : AppSettingsActivity() {

    /**
     * String.format uses the default locale, so %d may render locale-specific digits.
     */
    @SuppressLint("DefaultLocale")
    private fun buildForecastSummary(
        forecastDays: Int, hourlyForecast: Int,
        hourlyStep: Int, hasChanceOfRain: Boolean,
        hasPrecipitations: Boolean,
        extraInfo: String
    ): String {
        var summary = StringBuilder()
            .append("- ")
            .append(getString(R.string.settings_weather_forecast))
            .append(": ")
            .append(forecastDays)
            .append(" ")
            .append(getString(R.string.settings_weather_days))
            .append("\n")
        // The hourly line appears only when hourlyForecast is positive, shown as count/step, e.g.
        // 48/1.
        summary = summary.appendIf(
            hourlyForecast > 0,
            String.format(
                "- %s: %d/%d %s%s",
                getString(R.string.settings_weather_forecast_hourly),
                hourlyForecast,
                hourlyStep,
                getString(R.string.settings_weather_hours),
                "\n"
            )
        )
        summary = summary.appendIf(
            hasChanceOfRain,
            String.format("- %s%s", getString(R.string.settings_weather_chance_of_rain), "\n")
        )
        summary = summary.appendIf(
            hasPrecipitations,
            String.format("- %s%s", getString(R.string.settings_weather_precipitations), "\n")
        )
        // Extra info goes last in parentheses and is skipped when blank.
        summary = summary.appendIf(extraInfo.isNotBlank(), " ($extraInfo)")
        // Newlines become spaces, so the summary is always one line. With 7 days, hourly 48/1 and
        // rain, this gives "- <forecast>: 7 <days> - <hourly>: 48/1 <hours> - <chance of rain>".
        return "$summary".replace('\n', ' ').normalized()
    }

    /**
     * Launch the Settings activity of the plugin
     *
     * @param source the WeatherProvider to configure
     */
    private fun launchSubscriptionSettings(source: WeatherSource) {
        val intent = Intent().apply {
            component = ComponentName(
                "org.lansaza.weather", "org.lansaza.weather.SubscriptionSettingsActivity"
            )
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            // The plugin identifies the backend as "backend." followed by the enum name.
            // onActivityResult relies on this prefix to map the reply back.
            putExtra("org.lansaza.weather.extra.SERVICE_NAME", "backend.$source")
            val theme = getAppTheme()
            // With no app theme, the plugin is told LIGHT.
            putExtra("org.lansaza.weather.extra.THEME", if (theme?.isDark() == true) "DARK" else "LIGHT")
            putExtra(
                "org.lansaza.weather.extra.ACCENT_COLOR",
                getThemeColor(this@WeatherProviderSettingsActivity, R.attr.colorAccent)
            )
            putExtra("org.lansaza.weather.extra.EXPLICIT", BuildEnv.isExplicit())
        }
        // The fixed request code lets onActivityResult tell the plugin's reply apart from other
        // results.
        startActivityForResult(intent, settingsRequestCode)
    }

    /**
     * Sets the given [source] as the weather provider once its license has been checked,
     * otherwise opens the plugin subscription settings for it
     *
     */
    private fun selectWeatherSource(source: WeatherSource) {
        val mainBroker = BrokerManager.getInstance(applicationContext)
        val locationClient = mainBroker.getBroker(BrokerType.LOCATION) as LocationBroker
        locationClient.requestUpdate()

        // On success, the source is stored and the screen closes. On failure, the plugin's
        // subscription screen opens, and its result comes back through onActivityResult, which
        // calls this method again.
        viewModel?.checkLicense(this, source) { res ->
            when {
                res.isSuccess -> {
                    WeatherSettings.get(applicationContext).apply {
                        setWeatherSource(source)
                    }
                    finish()
                }
                else -> {
                    AppLog.errorWithException(logTag(), "License invalid", res.exceptionOrNull())
                    launchSubscriptionSettings(source)
                }
            }
        }

        // Rebuilds the list so the enabled and loading flags follow the current selection.
        reloadEntries()
    }

    override fun getProviderKey(): String = "weatherprovider"

    override fun getSettingsTitle(): String = getString(R.string.settings_weather)

    override suspend fun loadSettingsEntries(): List<AppSettingsEntry> {
        val entries = mutableListOf<AppSettingsEntry>()

        // Add weather sources choices
        val prefService = WeatherSettings.get(this)
        val current = prefService.getSourceId()
        val isPluginInstalled = isPackageInstalled("org.lansaza.weather")
        // PLUGIN itself is never listed, and plugin-only sources are listed further down, only
        // when the build supports the plugin.
        EnumSet.allOf(WeatherSource::class.java)
            .filter { it != WeatherSource.PLUGIN && !it.requiresPlugin() }
            .forEach { source ->
                entries.add(
                    AppSettingsEntry.Builder.appSettingsEntry {
                        setTitleText(source.label(applicationContext))
                        setSummaryText(
                            buildForecastSummary(
                                source.forecastDays,
                                source.hourlyForecast,
                                source.hourlyStep,
                                source.hasChanceOfRain(),
                                source.hasPrecipitations(),
                                source.getExtraInfo(this@WeatherProviderSettingsActivity)
                            )
                        )
                        setCheckable(true)
                        // The stored name is matched case-insensitively against the enum's name,
                        // so at most one entry is checked.
                        setChecked(current.equals(source.toString(), ignoreCase = true))
                        setOnClick {
                            WeatherSettings.get(applicationContext).setWeatherSource(source)
                            finish()
                        }
                    }
                )
            }

        if (BuildEnv.supportsWeatherPlugin()) {
            entries.add(
                AppSettingsEntry.Builder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_DIVIDER)
            )

            // Add install plugin setting
            if (!isPluginInstalled) {
                entries.add(
                    AppSettingsEntry.Builder.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN)
                )
            }
            // Or plugin requires update
            else if (getPackageVersionCode("org.lansaza.weather") < 120019705) {
                // The plugin is installed but below the minimum version code, so the entry opens
                // its store page instead of selecting anything.
                entries.add(AppSettingsEntry.Builder.appSettingsEntry {
                    setTitleRes(R.string.settings_weather_plugin_invalid)
                    setSummaryRes(R.string.settings_weather_plugin_outdated)
                    setOnClick {
                        BuildEnv.openAppStorePage(applicationContext, "org.lansaza.weather")
                    }
                    setIconRes(R.drawable.ic_action_warning)
                })
            }


            // Add weather sources requiring plugin
            EnumSet.allOf(WeatherSource::class.java)
                .filter { it.requiresPlugin() }
                .forEach { source ->
                    entries.add(
                        AppSettingsEntry.Builder.appSettingsEntry {
                            setTitleText(source.label(applicationContext))
                            setSummaryText(
                                buildForecastSummary(
                                    source.forecastDays,
                                    source.hourlyForecast,
                                    source.hourlyStep,
                                    source.hasChanceOfRain(),
                                    source.hasPrecipitations(),
                                    source.getExtraInfo(this@WeatherProviderSettingsActivity)
                                )
                            )
                            setCheckable(true)
                            setChecked(current.equals(source.toString(), ignoreCase = true))
                            // Elvis binds tighter than &&. While a source is selected, only that
                            // entry stays enabled; with no selection, every entry is enabled, but
                            // only if the plugin is installed.
                            setEnabled(isPluginInstalled && viewModel?.getSelectedSource()?.value?.let { it == source } ?: true)
                            // The spinner shows only on the source held as selected by the view
                            // model.
                            setLoading(
                                viewModel?.getSelectedSource()?.value?.let { it == source } ?: false
                            )

                            setOnClick {
                                selectWeatherSource(source)
                            }
                        }
                    )
                }
        }

        return entries
    }

    private var viewModel: WeatherProviderViewModel? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful reply to the plugin request that carries data is handled here.
        if (requestCode == settingsRequestCode && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("org.lansaza.weather.extra.SERVICE_NAME")) {
                try {
                    val src = data.getStringExtra("org.lansaza.weather.extra.SERVICE_NAME")
                        ?.replace("backend.", "") ?: ""
                    // Strips the "backend." prefix added in launchSubscriptionSettings to get back
                    // the enum name.
                    selectWeatherSource(WeatherSource.valueOf(src))

                } catch (e: PackageManager.NameNotFoundException) {
                    AppLog.errorWithException(logTag(), "Unable to get info for selected service", e)
                    showError(throwable = e)
                }
            }
        }
        // Always called, so the base class still sees results for other request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(WeatherProviderViewModel::class.java).apply {
            // Each change of the selected source rebuilds the entries, which refreshes the enabled
            // and loading states.
            getSelectedSource().observe(this@WeatherProviderSettingsActivity) {
                reloadEntries()
            }
        }
        setupToolbar(getString(R.string.settings_weather_provider))
    }

    companion object {

        /**
         * Generated once per process, so the code stays the same between launching the plugin and
         * receiving its result.
         */
        val settingsRequestCode = IdGenerator.nextId()
    }
}
