package org.lansaza.lib.aqi;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Services that air quality data can come from.
 */
public enum AqSource {
    WAQI("World Air Quality Index");

    private final String mLabel;

    AqSource(String label) {
        mLabel = label;
    }

    /**
     * Name of the service as shown to the user
     */
    @NonNull
    public String label(@NonNull Context context) {
        return mLabel;
    }
}
