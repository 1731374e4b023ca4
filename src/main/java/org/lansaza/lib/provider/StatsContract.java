package org.lansaza.lib.provider;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Addresses and columns of StatsProvider. The authority is the app package plus
 * {@link #AUTHORITY_SUFFIX} (declared so in the manifest).
 */
public final class StatsContract {

    public static final String AUTHORITY_SUFFIX = ".provider.stats";

    private StatsContract() {
    }

    @NonNull
    public static String getAuthority(@NonNull Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * Battery history: content://AUTHORITY/battery (latest row, inserts),
     * battery/ID/previous, battery/ID/next and battery/plugged_change (latest row whose plug state
     * differs from the latest one).
     */
    public static final class Battery {
        public static final String TABLE = "battery";
        public static final String PATH_PREVIOUS = "previous";
        public static final String PATH_NEXT = "next";
        public static final String PATH_PLUGGED_CHANGE = "plugged_change";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TIMESTAMP = "battery_timestamp";
        public static final String COLUMN_LEVEL = "battery_level";
        public static final String COLUMN_PLUGGED = "battery_plugged";
        public static final String COLUMN_STATUS = "battery_status";
        public static final String COLUMN_TEMPERATURE = "battery_temperature";
        public static final String COLUMN_VOLTAGE = "battery_voltage";

        private Battery() {
        }

        /**
         * The battery table address, followed by the given path (e.g. "12/previous") if any
         */
        @NonNull
        public static Uri buildUri(@NonNull Context context, @Nullable String path) {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("content")
                    .authority(getAuthority(context))
                    .appendPath(TABLE);
            if (path != null) {
                for (String segment : path.split("/")) {
                    if (!segment.isEmpty()) {
                        builder.appendPath(segment);
                    }
                }
            }
            return builder.build();
        }
    }
}
