/*
 * Describes two audio permissions, recording and modifying audio settings, grouped under the
 * visualizer update category with their own icon and strings.
 */
package org.lansaza.lib.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.AppResources;

public class RecordAudioPermission extends Permission {

    /**
     * One request code per class, drawn from IdGenerator at class initialization.
     */
    private static final int requestCode = IdGenerator.nextId();

    @NonNull
    @Override
    public String[] getPermissions() {
        // Both names go through hasAllPermissions, so the group counts as granted only when
        // recording and audio-settings access are both granted.
        return new String[]{
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_chart_bar_stacked;
    }

    @Override
    public int getIconRes() {
        return AppResources.Drawables.ic_permission_record_audio;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_record_audio_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.OptionStrings.permission_record_audio);
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        return UpdateFlags.VISUALIZER_FLAGS;
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // Depends only on the preset: the group is needed exactly when the preset's features carry
        // flag 262144.
        return preset.getFeatures().hasFlags(262144);
    }

}
