package org.lansaza.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;

import org.lansaza.config.UpdateSettings;
import org.lansaza.config.WeatherSettings;
import org.lansaza.config.provider.LocalConfigProvider;
import org.lansaza.config.provider.SettingsProvider;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.aqi.AqProvider;
import org.lansaza.lib.aqi.AqProviderWaqi;
import org.lansaza.lib.aqi.AqSource;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.options.LocationMode;
import org.lansaza.lib.options.LocationOptions;
import org.lansaza.lib.options.NotifyMode;
import org.lansaza.lib.options.NotifyVisibility;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.options.WidgetSizeMode;
import org.lansaza.lib.options.WidgetUpdateMode;
import org.lansaza.lib.render.PresetInfo;
import org.lansaza.lib.utils.DiagnosticsReporter;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.weather.WeatherProvider;
import org.lansaza.lib.weather.WeatherProviderBackend;
import org.lansaza.lib.weather.WeatherProviderOWM;
import org.lansaza.lib.weather.WeatherProviderYRNO;
import org.lansaza.lib.weather.WeatherProviderYahoo;

/**
 * Provides typed access to application/widget shared preferences
 */
public class KPreferences extends SettingsProvider {

    private final static String logTag = AppLog.getTag(KPreferences.class);

    /**
     * KEY definitions for settings
     */
    public static final String KEY_LOGIN = "settings_login";
    public static final String KEY_BATTERY_DELTA = "battery_delta";
    public static final int DEFAULT_VERSION_CODE = 2666;
    public static final String KEY_LOCATION_MODE = "settings_locationmode";
    public static final String KEY_WEATHER_UPDATE = "settings_weather_update";
    public static final String KEY_DEBUG_DUMP = "settings_debug_dump";

    // Preset flags are used to trigger update on task that are slow
    // to update, like weather refreshes
    private final static String KEY_PRESET_FLAGS = "settings_preset_flags";
    private final static String KEY_PRESET_FLAGS_TEXT = "settings_preset_flags_text";

    private final static String KEY_LAST_UPGRADE_RELEASE = "last_upgrade_release";

    private final static String KEY_WEATHER_PLUGIN = "settings_weather_plugin";
    private final static String KEY_PRESET_LAST_USED = "preset_last_used_info";

    private final static String KEY_SCREEN_COUNT = "settings_screen_count";
    private final static String KEY_SCREEN_Y_COUNT = "settings_screen_y_count";
    private final static String ARCHIVE_PREFIX = "archive";

    /**
     * Only the application context is held (see getInstance and the constructor), so the static
     * reference does not pin an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static KPreferences instance = null;

    private WidgetSizeMode cachedSizeMode = null;
    private WidgetUpdateMode cachedUpdateMode = null;
    private NotifyMode cachedNotifyMode = null;
    private NotifyVisibility cachedNotifyVisibility = null;
    private Integer cachedScreenCount = null;
    private String[] cachedArchiveNames = null;
    private UpdateFlags cachedPresetFlags;
    /**
     * The array has four slots, and onReset clears all of them.
     */
    private LocationOptions[] cachedAqSources = new LocationOptions[4];

    private final Context appContext;

    @SuppressLint("CommitPrefEdits")
    private KPreferences(Context context) {
        super(context, true);
        appContext = context.getApplicationContext();
    }

    private String presetFileName(@Nullable KContext.KContextState state) {
        if (state == null) {
            // A null state falls back to the shared "preset.json" file name.
            return "preset.json";
        }
        return state.getFileName();
    }

    private String archiveName(KContext.KContextState state) {
        if (state == null || KustomApp.getEnvType() != KEnvType.WIDGET) {
            return ARCHIVE_PREFIX;
        }
        // For example, widget id 42 gives "archive_000042". Non-widget environments share the
        // plain prefix.
        return String.format(Locale.US, "%s_%06d", ARCHIVE_PREFIX, state.getWidgetId());
    }

    /**
     * @return a singleton instance of the KPreferences
     */
    public static KPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new KPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the configured location mode, or {@link LocationMode#NO_POWER} if location is disabled
     * for this source
     */
    public LocationMode getLocationMode(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            String pref = getString(KEY_LOCATION_MODE, LocationMode.LOW_POWER.name());
            try {
                // A stored name that matches no enum constant falls back to LOW_POWER.
                return LocationMode.valueOf(pref);
            } catch (IllegalArgumentException e) {

            }
            return LocationMode.LOW_POWER;
        } else {
            return LocationMode.NO_POWER;
        }
    }

    /**
     * @return the lockscreen delay
     */
    @Env(KEnvType.LOCKSCREEN)
    public int getLockscreenDelay() {
        return 250;
    }

    /**
     * Gets the config last updated timestamp for a certain KContextState
     *
     * @return the config last updated timestamp
     */
    public long getConfigTimestamp(@Nullable KContext.KContextState state) {
        return LocalConfigProvider.INSTANCE.getTimestamp(appContext, "config", presetFileName(state));
    }

    /**
     * Gets the config InputStream
     *
     * @return the config input stream
     */
    public InputStream openConfigInput(@Nullable KContext.KContextState state) {
        return LocalConfigProvider.INSTANCE.openInputStream(appContext, "config", presetFileName(state));
    }

    /**
     * Gets the config OutputStream
     *
     * @return the config output stream
     */
    public OutputStream openConfigOutput(@Nullable KContext.KContextState state) {
        return LocalConfigProvider.INSTANCE.openOutputStream(appContext, "config", presetFileName(state));
    }

    @Deprecated
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public File getExternalFile(String type, String dir) {
        return KustomApp.getExternalSubDir(dir);
    }

    @Deprecated
    public String[] getRequiredPermissions() {
        return new String[] {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    public int getSettingsVersion() {
        return 1;
    }

    /**
     * @return the weather provider's interface, depending on user preferences
     */
    public WeatherProvider getWeatherProvider() {
        try {
            WeatherSource weatherSource = WeatherSettings.SettingsFactory.get(getContext()).getWeatherSource();
            switch (weatherSource) {
                case OWM:
                    return new WeatherProviderOWM();
                case YAHOO:
                    return new WeatherProviderYahoo();
                case YRNO:
                    return new WeatherProviderYRNO();
                case ACCU:
                    return new WeatherProviderBackend("accu");
                case DARKSKY:
                    return new WeatherProviderBackend("darksky");
                case WEATHERBIT:
                    return new WeatherProviderBackend("weatherbit");
                case WILLY:
                    return new WeatherProviderBackend("willy");
                case PLUGIN:
                    return new WeatherProviderYRNO();
                default:
                    // PLUGIN maps to YRNO. An unlisted source throws here and falls through to the
                    // OWM fallback below.
                    throw new IncompatibleClassChangeError();
            }
        } catch (Exception e) {
            DiagnosticsReporter.INSTANCE.reportException(appContext, e);
            // Any failure, including a missing settings value, is reported and answered with OWM.
            return new WeatherProviderOWM();
        }
    }

    /**
     * Returns the refresh radiuses for weather
     * @return the weather update radius
     */
    public float getLocationRadius() {
        // The tighter radius applies only while the preset needs weather.
        return getPresetFlags().needsWeather() ? 10 : 100;
    }

    /**
     * @return the weather cache timeout
     */
    public long getWeatherCacheTime() {
        if (getPresetFlags().needsWeather()) {
            return UpdateSettings.Companion.get(getContext()).getUpdateIntervalMs();
        } else {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. The L suffixes keep the product in long
            // arithmetic.
            return 7 */* days */24L */* hrs */60L */* min */60L
                    */* secs */1000L; // ms
        }
    }

    /**
     * @return the number of screens used for the widget
     */
    public int getScreenCount() {
        // A missing or non-numeric stored value yields 5.
        return MathUtils.parseIntOr(getString(KEY_SCREEN_COUNT, "5"), 5);
    }

    /**
     * @return the number of vertical screens used for the widget
     */
    public int getScreenYCount() {
        return MathUtils.parseIntOr(getString(KEY_SCREEN_Y_COUNT, "1"), 1);
    }

    @Override
    public void onReset() {
        // This drops every cache, so the next getter calls reread storage.
        cachedScreenCount = null;
        cachedSizeMode = null;
        cachedNotifyMode = null;
        cachedNotifyVisibility = null;
        cachedUpdateMode = null;
        cachedArchiveNames = null;
        cachedPresetFlags = null;
        Arrays.fill(cachedAqSources, null);
    }

    /**
     * Delete config present for a certain state
     */
    @Env(value = KEnvType.WIDGET)
    public void deleteConfig(@Nullable KContext.KContextState state) {
        LocalConfigProvider.INSTANCE.delete(appContext, "config", presetFileName(state));
    }

    /**
     * @return the prefs.json raw string
     */
    public String getPrefsJson() {
        try {
            return LocalConfigProvider.INSTANCE.readString(appContext, "config", "prefs.json");
        } catch (Exception e) {
            // A failed read yields an empty string rather than an exception.
            return "";
        }
    }

    /**
     * @return the location update accuracy
     */
    public float getLocationAccuracy() {
        return getPresetFlags().needsLocationData() ? 0.5f : 10f;
    }

    /**
     * @return the location update interval
     */
    public long getLocationIntervalMs() {
        // This yields 60,000 ms when location data is needed and 3,600,000 ms otherwise.
        return getPresetFlags().needsLocationData() ? 60 * 1000 : 60 * 60 * 1000;
    }


    /**
     * Returns the refresh radiuses for aqi
     * @return the aqi update radius
     */
    public float getWeatherRadius() {
        return getPresetFlags().needsAirQuality() ? 10 : 100;
    }

    /**
     * @return the aqi update interval
     */
    public long getWeatherIntervalMs() {
        if (getPresetFlags().needsAirQuality()) {
            return UpdateSettings.Companion.get(getContext()).getUpdateIntervalMs();
        } else {
            return 7 */* days */24L */* hrs */60L */* min */60L
                    */* secs */1000L; // ms
        }
    }

    /**
     * @return the air quality (pollution) provider's interface
     */
    public AqProvider getAqProvider() {
        try {
            AqSource source = WeatherSettings.SettingsFactory.get(getContext()).getAqSource();
            switch (source) {
                case WAQI:
                    return AqProviderWaqi.INSTANCE;
                default:
                    // Every source other than WAQI ends in the WAQI fallback below.
                    throw new InvalidParameterException("Invalid provider source: " + source);
            }
        } catch (Exception e) {
            DiagnosticsReporter.INSTANCE.reportException(appContext, e);
            return AqProviderWaqi.INSTANCE;
        }
    }

    /**
     * Saves archive data for the given state
     */
    @Deprecated
    public void saveArchive(KContext.KContextState state, String data) {
        setString(archiveName(state), data);
    }

    @Deprecated
    @Nullable
    public String getArchiveValue(KContext.KContextState state) {
        return getString(archiveName(state), null);
    }

    @NonNull
    public UpdateFlags getPresetFlags() {
        // The cached value is reused until onReset or a changed setPresetFlags call clears it.
        if (cachedPresetFlags != null) {
            return cachedPresetFlags;
        }
        UpdateFlags uh = UpdateFlags.fromString(getString(KEY_PRESET_FLAGS, ""));
        uh.add(UpdateFlags.fromString(getString(KEY_PRESET_FLAGS, "")));
        cachedPresetFlags = uh;
        return uh;
    }

    /**
     * @return the last release we upgraded from
     */
    public int getLastUpgradeRelease() {
        try {
            // A non-numeric stored value yields 0, the same as a missing one.
            return Integer.parseInt(getString(KEY_LAST_UPGRADE_RELEASE, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setLastUpgradeRelease(int versionCode) {
        setString(KEY_LAST_UPGRADE_RELEASE, Integer.toString(versionCode));
    }

    /**
     * Sets the last used preset's info
     */
    public void setLastUsedPreset(PresetInfo presetInfo) {
        setString(KEY_PRESET_LAST_USED, presetInfo.toJsonString());
    }

    /**
     * @return the last used preset's info
     */
    public PresetInfo getLastUsedPreset() {
        return new PresetInfo.Builder(getString(KEY_PRESET_LAST_USED, "")).build();
    }

    /**
     * Signals all active Kustom widgets that on next update it needs to refresh data based on the
     * update flags passed
     *
     * @param updateHint the update flags
     */
    public void setPresetFlags(@NonNull UpdateFlags updateHint) {
        // Equal flags cause no write, no log and no broker refresh.
        if (!updateHint.equals(getPresetFlags())) {
            // This is computed before the cache is cleared, so it compares the new flags against
            // the old ones.
            boolean needsServiceUpdate = updateHint.needsLocationData()
                    != getPresetFlags().needsLocationData();
            // The cache is cleared before the write, so the log call below reloads the flags just
            // stored.
            cachedPresetFlags = null;
            setString(KEY_PRESET_FLAGS, updateHint.toJson());
            AppLog.infoFormatted(logTag, "Preset flags now: %s [location needs changed: %s]", getPresetFlags(), needsServiceUpdate);
            if (needsServiceUpdate) {
                // Brokers are refreshed only when the need for location data flips.
                BrokerManager.getInstance(appContext).refresh();
            }
        }
    }

    /**
     * Signals all active Kustom widgets that on next update it needs to refresh data based on the
     * update flags passed
     *
     * @param updateHint the update flags
     */
    public void setPresetFlagsWithText(@NonNull UpdateFlags updateHint) {
        if (!updateHint.equals(getPresetFlags())) {
            boolean needsServiceUpdate = updateHint.needsLocationData()
                    != getPresetFlags().needsLocationData();
            cachedPresetFlags = null;
            setString(KEY_PRESET_FLAGS, updateHint.toJson());
            // A readable text form is also stored beside the JSON.
            setString(KEY_PRESET_FLAGS_TEXT, updateHint.toString());
            AppLog.infoFormatted(logTag, "Preset flags now: %s [location needs changed: %s]", getPresetFlags(), needsServiceUpdate);
            if (needsServiceUpdate) {
                BrokerManager.getInstance(appContext).refresh();
            }
        }
    }

    /**
     * Set the vertical and horizontal screen counts
     *
     * @param xScreens the amount of horizontal screens
     * @param yScreens the amount of vertical screens
     */
    public void setScreenCounts(int xScreens, int yScreens) {
        // Values are stored as strings, matching the parsing in getScreenCount and
        // getScreenYCount.
        setString(KEY_SCREEN_COUNT, Integer.toString(xScreens));
        setString(KEY_SCREEN_Y_COUNT, Integer.toString(yScreens));
    }
}
