package org.lansaza.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Short messages to the user, and screens of this app started for a result with a toast when
 * none answers.
 */
public class ToastUtils {

    private static final String TAG = AppLog.getTag(ToastUtils.class);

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

    /**
     * Opens the picker of this app answering the action for a result; with no such screen a
     * toast says so.
     */
    public static void startPicker(Activity activity, String action, int requestCode) {
        Intent intent = new Intent(action).setPackage(activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            AppLog.warnWithException(TAG, "No picker for " + action, e);
            Toast.makeText(activity, e.getMessage() != null ? e.getMessage() : action,
                    Toast.LENGTH_LONG).show();
        }
    }
}
