package org.lansaza.lib.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.AppLog;

/**
 * A record of an outgoing API request (name and kind), with details the caller fills in a
 * bundle; sent to the app log like {@link AnalyticsEvent}.
 */
public class AnalyticsRequest {

    private static final String TAG = AppLog.getTag(AnalyticsRequest.class);

    private final Context mContext;
    private final String mName;
    private final String mType;

    public AnalyticsRequest(@NonNull Context context, @NonNull String name, @NonNull String type) {
        mContext = context.getApplicationContext();
        mName = name;
        mType = type;
    }

    public void send(@NonNull Function1<Bundle, Unit> fill) {
        Bundle bundle = new Bundle();
        bundle.putString("type", mType);
        fill.invoke(bundle);
        StringBuilder sb = new StringBuilder(mName);
        for (String key : bundle.keySet()) {
            sb.append(' ').append(key).append('=').append(bundle.get(key));
        }
        AppLog.info(TAG, sb.toString());
    }
}
