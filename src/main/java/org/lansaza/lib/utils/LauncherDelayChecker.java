package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

/**
 * Tells how a launch from the home screen will be handled while launchers hold back activity
 * starts for 5 seconds after the home button (Android before 10).
 */
public class LauncherDelayChecker {

    /**
     * Nothing handles the intent
     */
    public static final int TYPE_NONE = 0;
    /**
     * One activity handles the intent
     */
    public static final int TYPE_ACTIVITY = 4;
    /**
     * Several activities handle it, the system chooser comes first
     */
    public static final int TYPE_CHOOSER = 100;

    public LauncherDelayChecker() {
    }

    /**
     * @return true on versions where the home button delays activity starts
     */
    public boolean isEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public int resolveType(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (intent.getComponent() != null || matches.size() == 1) {
            return TYPE_ACTIVITY;
        }
        return matches.isEmpty() ? TYPE_NONE : TYPE_CHOOSER;
    }
}
