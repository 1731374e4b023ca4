/*
 * Describes the Bluetooth permission: its title, rationale and icons, which platform permission to
 * request on the running API level, the preset feature flag that enables it, and the update flags
 * it reports.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources.DrawableRes;
import resources.AppResources.OptionStrings;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class BluetoothPermission extends org.lansaza.lib.permission.Permission {

    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_bt);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_bt_rationale);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_bluetooth;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_google_nearby;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        // From Android 12 (S) the runtime permission BLUETOOTH_CONNECT is requested; older
        // versions ask for BLUETOOTH_ADMIN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.BLUETOOTH_ADMIN};
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // The preset needs this permission only when its feature flags include the mask 1048576.
        return preset.getFeatures().hasFlags(1048576);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        // No broker is contacted here; the method only returns BIT_32_FLAGS.
        return UpdateFlags.BIT_32_FLAGS;
    }
}
