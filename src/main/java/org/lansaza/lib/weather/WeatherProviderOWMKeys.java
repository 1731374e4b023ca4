package org.lansaza.lib.weather;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.remoteconfig.RemoteConfigGroup;
import org.lansaza.lib.remoteconfig.RemoteConfigHelper;
import org.lansaza.lib.remoteconfig.RemoteConfigManager;

/**
 * The OpenWeatherMap API keys, a group of values used in turn: the current key is {@link #getData()},
 * {@link #takeValue(boolean)} moves to the next one (dropping the current one for good when the
 * service refused it). The keys (comma separated) come from the remote config value named by the
 * group id, then from the setting {@link #KEY_OWM_KEYS} that {@link #setKeys(Context, String)}
 * stores; without keys no request is made.
 */
public class WeatherProviderOWMKeys implements RemoteConfigGroup {

    public static final String GROUP_ID = "owm_keys";
    public static final String KEY_OWM_KEYS = "owm_api_keys";
    private static final String KEY_OWM_REVOKED = "owm_api_keys_revoked";

    private static WeatherProviderOWMKeys sInstance;
    private static Context sContext;

    private final Context mContext;
    private final List<String> mKeys = new ArrayList<>();
    private int mIndex = 0;

    private WeatherProviderOWMKeys(@Nullable Context context) {
        mContext = context;
    }

    public static synchronized RemoteConfigGroup getKeys() {
        Context context = sContext != null ? sContext : RemoteConfigManager.INSTANCE.getContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new WeatherProviderOWMKeys(context);
        }
        return sInstance;
    }

    @Nullable
    private SharedPreferences getPrefs() {
        return mContext != null
                ? mContext.getSharedPreferences(WeatherEndpoints.PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    /**
     * Stores the keys to use, e.g. from remote config, and the context the group reads them with
     */
    public static synchronized void setKeys(Context context, String commaSeparatedKeys) {
        sContext = context.getApplicationContext();
        sContext.getSharedPreferences(WeatherEndpoints.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_OWM_KEYS, commaSeparatedKeys).remove(KEY_OWM_REVOKED).apply();
    }

    @Override
    public String getGroupId() {
        return GROUP_ID;
    }

    @Override
    public synchronized void refresh() {
        mKeys.clear();
        mIndex = 0;
        String remote = RemoteConfigHelper.INSTANCE.loadData(GROUP_ID);
        String stored = getPrefs() != null ? getPrefs().getString(KEY_OWM_KEYS, "") : "";
        String revoked = "," + (getPrefs() != null ? getPrefs().getString(KEY_OWM_REVOKED, "") : "") + ",";
        for (String key : ((remote != null ? remote : "") + "," + stored).split(",")) {
            key = key.trim();
            if (!key.isEmpty() && !revoked.contains("," + key + ",") && !mKeys.contains(key)) {
                mKeys.add(key);
            }
        }
    }

    @Nullable
    @Override
    public synchronized String takeValue(boolean removePrevious) {
        if (mIndex < mKeys.size()) {
            if (removePrevious && getPrefs() != null) {
                String previous = mKeys.get(mIndex);
                String revoked = getPrefs().getString(KEY_OWM_REVOKED, "");
                getPrefs().edit().putString(KEY_OWM_REVOKED,
                        revoked.isEmpty() ? previous : revoked + "," + previous).apply();
            }
            mIndex++;
        }
        return getData();
    }

    @Nullable
    @Override
    public synchronized String getData() {
        return mIndex < mKeys.size() ? mKeys.get(mIndex) : null;
    }
}
