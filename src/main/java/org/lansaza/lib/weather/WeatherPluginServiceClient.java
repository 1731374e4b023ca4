package org.lansaza.lib.weather;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import org.lansaza.config.WeatherSettings;
import org.lansaza.lib.AppLog;

/**
 * Talks to the weather plugin app chosen in the weather settings: asks its service for fresh data.
 */
public class WeatherPluginServiceClient {

    private static final String TAG = AppLog.getTag(WeatherPluginServiceClient.class);

    /**
     * Action the plugin service receives when its data should be refreshed
     */
    public static final String ACTION_REQUEST_UPDATE = "org.lansaza.weather.action.REQUEST_UPDATE";

    @SuppressLint("StaticFieldLeak")
    private static WeatherPluginServiceClient sInstance;

    private final Context mContext;

    private WeatherPluginServiceClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized WeatherPluginServiceClient getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new WeatherPluginServiceClient(context);
        }
        return sInstance;
    }

    /**
     * Starts the plugin's service with the update action. Returns false when no plugin is set or
     * its service cannot be started (not installed, not exported, background limits).
     */
    public boolean requestUpdate() {
        WeatherPlugin plugin = WeatherSettings.SettingsFactory.get(mContext).getWeatherPlugin();
        if (plugin == null) {
            AppLog.info(TAG, "No weather plugin set, nothing to update");
            return false;
        }
        ComponentName component = plugin.getComponent();
        try {
            Intent intent = new Intent(ACTION_REQUEST_UPDATE).setComponent(component);
            return mContext.startService(intent) != null;
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to request update from " + component, e);
            return false;
        }
    }
}
