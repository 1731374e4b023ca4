package org.lansaza.config.variants

import org.lansaza.lib.KEnvType

/**
 * A kind of preset file: the app's own presets, or komponents, told apart by their extension.
 * Inside an archive each holds its preset as "preset.json" and its thumbnail as "preview.png".
 */
class PresetVariant private constructor(val envType: KEnvType) {

    val extension: String get() = envType.extension

    val folder: String get() = envType.folder

    val presetEntryName: String get() = "preset.json"

    val thumbnailEntryName: String get() = "preview.png"

    override fun toString(): String = extension

    companion object {
        @JvmStatic
        val primaryVariant: PresetVariant by lazy { PresetVariant(ConfigVariants.current.envType) }

        @JvmStatic
        val secondaryVariant: PresetVariant by lazy { PresetVariant(KEnvType.KOMPONENT) }

        /**
         * The variant of a file by its extension; the app's own when it has another.
         */
        @JvmStatic
        fun fromFileName(name: String?): PresetVariant {
            val ext = name?.substringAfterLast('.', "")?.lowercase()
            return if (ext == secondaryVariant.extension) secondaryVariant else primaryVariant
        }
    }
}
