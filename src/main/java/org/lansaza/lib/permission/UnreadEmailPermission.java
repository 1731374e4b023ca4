/*
 * Groups four permissions for unread-mail data: phone state, contacts, accounts and a mail app's
 * content-provider permission. The group is filed under the calendar update category. It overrides
 * isApplicable so the provider permission counts only while the package named by GMAIL_PACKAGE is
 * installed. The other three names always go through the normal platform check.
 */
package org.lansaza.lib.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.PackageUtils;

import resources.AppResources;

public class UnreadEmailPermission extends Permission {

    private static final int requestCode = IdGenerator.nextId();

    private static final String GMAIL_PACKAGE = "com.google.android.gm";

    @NonNull
    @Override
    public String[] getPermissions() {
        // READ_PHONE_STATE also appears in PhoneStatePermission, so containsPermission on that
        // name is true for both groups.
        return new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS,
                "com.google.android.gm.permission.READ_CONTENT_PROVIDER"
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_email_open;
    }

    @Override
    public int getIconRes() {
        return AppResources.Drawables.ic_permission_unread;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_unread_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_unread_state);
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        return UpdateFlags.CALENDAR_FLAGS;
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // Only presets whose features carry flag 32768 need this group.
        return preset.getFeatures().hasFlags(32768);
    }

    @Override
    protected boolean isApplicable(@NonNull Context context, @NonNull String permission) {
        // The Gmail provider permission only matters when Gmail is installed
        if ("com.google.android.gm.permission.READ_CONTENT_PROVIDER".equals(permission)) {
            // When the package is absent, checkPermission treats this name as granted, so
            // hasAllPermissions then depends on the three platform permissions alone.
            return PackageUtils.isPackageInstalled(context, GMAIL_PACKAGE);
        }
        return super.isApplicable(context, permission);
    }
}
