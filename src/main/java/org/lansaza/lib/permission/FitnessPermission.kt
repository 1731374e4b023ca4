/*
 * Describes the fitness permission group for the permission flow: it supplies the title, rationale
 * and icons from resources, and hands back the Android permission names it was built with. It
 * decides whether a preset needs it by testing a single feature flag. Every instance returns the
 * same request code, drawn once from IdGenerator in the companion object.
 */
package org.lansaza.lib.permission

import android.content.Context
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import core.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.Preset
import org.lansaza.lib.utils.IdGenerator

class FitnessPermission(private val permissions: Array<String>) : Permission() {

    override fun getTitle(context: Context): String {
        return context.getString(R.string.function_fitness_title)
    }

    override fun getCategory(context: Context): UpdateFlags {
        return UpdateFlags.FITNESS_FLAGS
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_heart_pulse
    }

    override fun getIcon(): IIcon {
        return CommunityMaterial.Icon.cmd_heart_pulse
    }

    override fun getRationale(context: Context): String {
        return context.getString(R.string.dialog_fitness_desc)
    }

    override fun getRequestCode(): Int {
        return requestCode
    }

    override fun getPermissions(): Array<String> {
        return permissions
    }

    override fun isEnabledFor(preset: Preset): Boolean {
        // 512 is the preset flag for fitness data usage
        return preset.features.hasFlags(512)
    }

    companion object {
        /**
         * Initialized once, when the companion object is first used, so all FitnessPermission
         * instances share this one value for matching request results.
         */
        private val requestCode = IdGenerator.nextId()
    }
}
