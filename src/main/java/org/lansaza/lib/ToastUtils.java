package org.lansaza.lib;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Short messages to the user.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void info(@Nullable Context context, @StringRes int message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void error(@Nullable Context context, @NonNull Throwable error) {
        if (context != null) {
            String message = error.getLocalizedMessage() != null ? error.getLocalizedMessage() : error.toString();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
