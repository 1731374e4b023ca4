/*
 * Describes the external-storage permission, requesting both read and write access and treating
 * every preset as needing it. Its getCategory has side effects: it broadcasts an
 * SD-content-changed intent and starts UpgradeHelper.importFavesAsync, then returns NONE_FLAGS.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources.DrawableRes;
import resources.AppResources.OptionStrings;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.UpgradeHelper;

public class StoragePermission extends org.lansaza.lib.permission.Permission {

    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_external_storage);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_external_storage_rationale);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_storage;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_sd;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // Returns true for any preset, whatever its features.
        return true;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        // The broadcast goes out before importFavesAsync starts. sendBroadcast does not wait for
        // its receivers, and NONE_FLAGS is returned right after both calls.
        context.sendBroadcast(new Intent("org.lansaza.action.SD_CONTENT_CHANGED"));
        UpgradeHelper.importFavesAsync(context);
        return UpdateFlags.NONE_FLAGS;
    }
}
