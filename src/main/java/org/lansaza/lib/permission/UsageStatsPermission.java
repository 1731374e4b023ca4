/*
 * Describes usage-stats access, and hasAllPermissions answers it through the app-ops service
 * instead of the base class's runtime check. No preset ever enables it, and its update category is
 * NONE_FLAGS.
 */
package org.lansaza.lib.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KustomApp;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.AppResources;

public class UsageStatsPermission extends Permission {

    private static final int requestCode = IdGenerator.nextId();

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public String[] getPermissions() {
        // The name is still listed so that containsPermission and the request methods see it, even
        // though the grant test below never consults this array.
        return new String[]{
                android.Manifest.permission.PACKAGE_USAGE_STATS,
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_account_network;
    }

    @Override
    public int getIconRes() {
        return AppResources.Drawables.ic_permission_data_usage;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_usagestats_desc);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_usagestats);
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        return UpdateFlags.NONE_FLAGS;
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        return false;
    }

    /**
     * Usage stats access is granted through app ops, not as a runtime permission
     */
    @Override
    public boolean hasAllPermissions(@NonNull Context context) {
        // Starts false, so a missing app-ops service reports access as not granted.
        boolean granted = false;
        AppOpsManager appOpsManager = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager != null) {
            // Checks the op for this process's uid and package, using the variant that does not
            // throw.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                // MODE_DEFAULT leaves the decision open, so access counts as granted when
                // isSdkAtLeast(23) is false, and otherwise only when the manifest permission
                // itself is granted to the caller or this app.
                granted = !KustomApp.isSdkAtLeast(23)
                        || (context.checkCallingOrSelfPermission(
                            android.Manifest.permission.PACKAGE_USAGE_STATS) ==
                            PackageManager.PERMISSION_GRANTED);
            } else {
                // Any other mode decides outright: MODE_ALLOWED grants access, and every other
                // mode denies it.
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            }
        }
        return granted;
    }

}
