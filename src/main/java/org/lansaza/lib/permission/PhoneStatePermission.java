/*
 * Describes the single read-phone-state permission, shown with signal artwork and its own strings
 * and tied to the signal update category.
 */
package org.lansaza.lib.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.AppResources;

public class PhoneStatePermission extends Permission {

    /**
     * Drawn once when the class is initialized, so every instance shares one request code.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{
                android.Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_signal;
    }

    @Override
    public int getIconRes() {
        return AppResources.Drawables.ic_permission_signal;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_phone_state_rationale);
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_phone_state);
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        return UpdateFlags.SIGNAL_FLAGS;
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // Applies whenever the build environment requires phone state, whatever the preset;
        // otherwise only presets whose features carry flag 4096 need it, so a preset without that
        // flag and a build that does not require it give false.
        return (BuildEnv.getInstance().requiresPhoneState() || preset.getFeatures().hasFlags(4096));
    }

}
