/*
 * Describes the outgoing-call permission: its strings and icons, CALL_PHONE as the permission to
 * request, a feature-flag test that decides which presets need it, and NONE_FLAGS as its update
 * category.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources.DrawableRes;
import resources.AppResources.OptionStrings;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class PhonePermission extends org.lansaza.lib.permission.Permission {

    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_call);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_call_rationale);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_call;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_phone_outgoing;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // The preset needs this permission only when its feature flags include the mask 65536.
        return preset.getFeatures().hasFlags(65536);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        // No broker is contacted; the method only returns the flags.
        return UpdateFlags.NONE_FLAGS;
    }

}
