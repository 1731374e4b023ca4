/*
 * Describes the fingerprint permission: its strings and icons, USE_FINGERPRINT as the permission
 * to request, and NONE_FLAGS as its update category. Its getCategory has no side effect.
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

import org.lansaza.lib.KustomApp;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class FingerprintPermission extends org.lansaza.lib.permission.Permission {

    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_fingerprint);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_fingerprint_desc);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_fingerprint;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_fingerprint;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.USE_FINGERPRINT};
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // Ignores the preset and depends only on the platform, so it is enabled on Android 6.0 (M)
        // or later, where runtime permissions begin.
        return KustomApp.isSdkAtLeast(Build.VERSION_CODES.M);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        // Returns NONE_FLAGS without touching any broker.
        return UpdateFlags.NONE_FLAGS;
    }
}
