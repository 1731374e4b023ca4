package org.lansaza.lib.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Locale;

import org.lansaza.lib.AppLog;

/**
 * A usage event (e.g. a provider update and whether it worked). Built with the setters, then
 * sent: it goes to the app log, where the crash and diagnostics reports pick it up. Coordinates
 * are rounded to one decimal (about 10 km) so no precise location is recorded.
 */
public class AnalyticsEvent {

    private static final String TAG = AppLog.getTag(AnalyticsEvent.class);

    private final Context mContext;
    private final String mName;
    private final Bundle mParams = new Bundle();

    public AnalyticsEvent(@NonNull Context context, @NonNull String name) {
        mContext = context.getApplicationContext();
        mName = name;
    }

    public AnalyticsEvent setProvider(String provider) {
        mParams.putString("provider", provider);
        return this;
    }

    public AnalyticsEvent setGroup(String group) {
        mParams.putString("group", group);
        return this;
    }

    /**
     * The key used for the call, recorded only by its group and a short hash
     */
    public AnalyticsEvent setKey(String key, String group) {
        mParams.putString("key", group + "/" + (key == null ? "none" : Integer.toHexString(key.hashCode() & 0xffff)));
        return this;
    }

    public AnalyticsEvent setKey(String key) {
        mParams.putString("key", key);
        return this;
    }

    public AnalyticsEvent setLocation(double latitude, double longitude) {
        mParams.putString("location", String.format(Locale.US, "%.1f,%.1f", latitude, longitude));
        return this;
    }

    public AnalyticsEvent setLabel(String label) {
        mParams.putString("label", label);
        return this;
    }

    public AnalyticsEvent setSuccess(boolean success) {
        mParams.putBoolean("success", success);
        return this;
    }

    @NonNull
    public Bundle getParams() {
        return new Bundle(mParams);
    }

    public void send() {
        StringBuilder sb = new StringBuilder(mName);
        for (String key : mParams.keySet()) {
            sb.append(' ').append(key).append('=').append(mParams.get(key));
        }
        AppLog.info(TAG, sb.toString());
    }
}
