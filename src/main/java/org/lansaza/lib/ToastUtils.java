package org.lansaza.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
     * Shows the message from any thread (on the main one).
     */
    public static void show(@Nullable Context context, @NonNull String message) {
        if (context != null) {
            MAIN.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Tells of an error from any thread; with no throwable, the generic error text.
     */
    public static void showError(@Nullable Context context, @Nullable Throwable error) {
        if (context == null) return;
        MAIN.post(() -> {
            if (error != null) {
                error(context, error);
            } else {
                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
            }
        });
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
