package org.lansaza.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * Starts screens of this app for a result, telling the user with a toast when none answers.
 */
public class ToastUtils {

    private static final String TAG = AppLog.getTag(ToastUtils.class);

    private ToastUtils() {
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
