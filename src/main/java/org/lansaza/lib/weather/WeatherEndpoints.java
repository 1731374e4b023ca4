package org.lansaza.lib.weather;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Base addresses of the web services the weather and air quality providers call. Each one is a
 * setting (shared preferences {@link #PREFS_NAME}, key {@link #KEY_PREFIX} + service name) whose
 * default is the real service, so runs and tests can point a provider at another host.
 */
public final class WeatherEndpoints {

    public static final String PREFS_NAME = "service_endpoints";
    public static final String KEY_PREFIX = "endpoint_";

    public static final String OWM = "owm";
    public static final String WEATHER_COM = "weathercom";
    public static final String WEATHER_GOV = "weathergov";
    public static final String WAQI = "waqi";

    public static final String DEFAULT_OWM = "https://api.openweathermap.org";
    public static final String DEFAULT_WEATHER_COM = "http://wxdata.weather.com";
    public static final String DEFAULT_WEATHER_GOV = "https://api.weather.gov";
    public static final String DEFAULT_WAQI = "https://api.waqi.info";

    private WeatherEndpoints() {
    }

    /**
     * The base address of a service, without a trailing slash
     */
    @NonNull
    public static String getBaseUrl(@NonNull Context context, @NonNull String service, @NonNull String defaultUrl) {
        String url = getPrefs(context).getString(KEY_PREFIX + service, null);
        if (url == null || url.trim().isEmpty()) {
            url = defaultUrl;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Points a service at another base address; null restores the real service
     */
    public static void setBaseUrl(@NonNull Context context, @NonNull String service, String url) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (url == null) {
            editor.remove(KEY_PREFIX + service);
        } else {
            editor.putString(KEY_PREFIX + service, url);
        }
        editor.apply();
    }

    /**
     * Puts the base address of a service in front of a path such as "/data/2.5/weather?..."
     */
    @NonNull
    public static String resolve(@NonNull Context context, @NonNull String service, @NonNull String defaultUrl,
                                 @NonNull String path) {
        return getBaseUrl(context, service, defaultUrl) + path;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
