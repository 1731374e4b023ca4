/*
 * Models one user-facing group of Android runtime permissions, and subclasses supply its icon,
 * title, rationale, update category and preset test. Grant checks run from hasAllPermissions
 * through checkPermission for each name in getPermissions(), and the isApplicable hook lets a
 * subclass waive names that do not apply. The request methods pass the names to the platform and
 * then record each one in PermissionTracker. shouldShowRationale reads those records back. Shared
 * instances of every subclass live in the static fields at the end.
 */
package org.lansaza.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mikepenz.iconics.typeface.IIcon;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.PermissionTracker;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.extensions.ContextExtensions;
import org.lansaza.lib.render.Preset;

import resources.AppResources;

public abstract class Permission {
    private static final String TAG = AppLog.getTag(Permission.class);

    protected Permission() {}

    @Deprecated
    public abstract IIcon getIcon();
    @DrawableRes public abstract int getIconRes();

    public abstract String getRationale(@NonNull Context context);

    public abstract int getRequestCode();

    public String getRequestMessage(@NonNull Context context) {
        // Joins the localized request prefix and this group's rationale with a colon and a space,
        // so a prefix "Allow" and a rationale "Needed for X" give "Allow: Needed for X".
        return String.format("%s: %s", context.getString(AppResources.OptionStrings.permission_request), getRationale(context));
    }

    @NonNull public abstract String[] getPermissions();

    public abstract String getTitle(@NonNull Context context);

    public abstract UpdateFlags getCategory(@NonNull Context context);

    /**
     * Check if this permission applies to the given preset
     */
    public abstract boolean isEnabledFor(@NonNull Preset preset);

    /**
     * Check if the given permission has to be verified at all
     */
    protected boolean isApplicable(@NonNull Context context, @NonNull String permission) {
        // By default every name gets the real platform check; an override that returns false makes
        // checkPermission report that name as granted.
        return true;
    }

    public boolean hasAllPermissions(@NonNull Context context) {
        // Starts true, so an empty permission array counts as fully granted; because &&
        // short-circuits, names after the first denied one are never checked.
        boolean granted = true;
        for(String perm: getPermissions()) {
            granted = granted && checkPermission(context, perm);
        }
        return granted;
    }

    protected boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        boolean applicable = isApplicable(context, permission);
        if (!applicable) {
            return true;
        }

        boolean granted = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;

        return granted;
    }

    public final boolean containsPermission(@Nullable String perm) {
        for(String permName : getPermissions()) {
            // Returns on the first entry of getPermissions() for which StringUtils.equals holds. A null
            // perm is passed through as is.
            if (StringUtils.equals(perm, permName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsAnyPermission(@Nullable String[] perms) {
        // A null array yields false; a null element matches only a null entry, since
        // StringUtils.equals treats two nulls as equal.
        if (perms != null) {
            for (String perm : getPermissions()) {
                for (String e : perms) {
                    if (StringUtils.equals(e, perm)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void requestPermission(@NonNull Activity activity, int requestCode) {
        AppLog.infoFormatted(TAG, "Requesting permission: %s", this);
        // The request code comes from the caller rather than getRequestCode(), so results arrive
        // under whatever code the caller passed; each name is marked as requested right after the
        // platform call.
        ActivityCompat.requestPermissions(activity, getPermissions(), requestCode);
        if (activity != null) {
            for (String permission : getPermissions()) {
                PermissionTracker.markRequested(activity, permission);
            }
        }
    }

    @Deprecated
    public final void requestPermissionFromFragment(@NonNull Fragment fragment, int requestCode) {
        AppLog.infoFormatted(TAG, "Requesting permission: %s", StringUtils.join(getPermissions(), ", "));
        // Same flow as requestPermission, but tracking is skipped when the fragment has no
        // context, so nothing is recorded for a detached fragment.
        fragment.requestPermissions(getPermissions(), requestCode);
        if (fragment.getContext() != null) {
            for (String permission : getPermissions()) {
                PermissionTracker.markRequested(fragment.getContext(), permission);
            }
        }
    }

    public final boolean shouldShowRationale(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        // Returns true as soon as the platform wants a rationale for any name; otherwise the
        // result is true only if PermissionTracker reports some name as permanently denied, e.g.
        // two names needing no rationale, the second marked permanently denied, give true.
        boolean result = false;
        for (String perm : getPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
            result |= PermissionTracker.isPermanentlyDenied(activity, perm);
        }
        return result;
    }

    public static void openAppSettings(@NonNull Context context) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        ContextExtensions.startActivitySafely(context, i);
    }

    /**
     * Each constant is built once when Permission is initialized, which also draws each subclass's
     * static request code; LOCATION and BACKGROUND_LOCATION keep their concrete types so callers
     * reach subclass members without a cast.
     */
    public static final Permission STORAGE = new StoragePermission();
    public static final LocationPermission LOCATION = new LocationPermission();
    public static final BackgroundLocationPermission BACKGROUND_LOCATION = new BackgroundLocationPermission();
    public static final Permission CALENDAR = new CalendarPermission();
    public static final Permission BLUETOOTH = new BluetoothPermission();
    public static final Permission UNREAD_EMAIL = new UnreadEmailPermission();
    public static final Permission PHONE_STATE = new PhoneStatePermission();
    public static final Permission PHONE = new PhonePermission();
    public static final Permission FINGERPRINT = new FingerprintPermission();
    public static final Permission USAGE_STATS = new UsageStatsPermission();
    public static final Permission RECORD_AUDIO = new RecordAudioPermission();

}
