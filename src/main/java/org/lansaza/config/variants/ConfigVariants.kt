package org.lansaza.config.variants

import org.lansaza.lib.KEnvType

/**
 * An app variant: which surface presets are made for. Each variant is one shared instance, so
 * variants compare by identity as well as by equality.
 *
 * @property id the variant name used in space ids, broadcast actions and folders
 */
class ConfigVariants private constructor(
    val id: String,
    private val backgroundService: Boolean,
    private val watch: Boolean,
    /** The environment presets of this variant are drawn in. */
    val envType: KEnvType
) {

    fun getName(): String = id

    fun variant(): String = id

    /**
     * Whether presets of this variant are drawn by a service that keeps running in the background.
     */
    fun hasBackgroundService(): Boolean = backgroundService

    fun isWatch(): Boolean = watch

    override fun toString(): String = id

    companion object {
        @JvmField
        val widget = ConfigVariants("widget", true, false, KEnvType.WIDGET)

        @JvmField
        val wallpaper = ConfigVariants("wallpaper", false, false, KEnvType.WALLPAPER)

        @JvmField
        val lockScreen = ConfigVariants("lockscreen", true, false, KEnvType.LOCKSCREEN)

        @JvmField
        val notification = ConfigVariants("notification", true, false, KEnvType.NOTIFICATION)

        @JvmField
        val watch = ConfigVariants("watch", false, true, KEnvType.WATCHFACE)

        @JvmField
        val full = ConfigVariants("full", true, false, KEnvType.UNKNOWN)

        /**
         * The variant this build is made for: the watch face.
         */
        @JvmField
        val current = watch

        @JvmStatic
        fun widget() = widget

        @JvmStatic
        fun wallpaper() = wallpaper

        @JvmStatic
        fun watch() = watch

        @JvmStatic
        fun notification() = notification

        /**
         * The variant whose notification stays public on the lock screen.
         */
        @JvmStatic
        fun alwaysPublicVariant() = lockScreen

        /**
         * Name of the variant that spaces are stored under by default.
         */
        @JvmStatic
        fun defaultVariant(): String = current.id

        @JvmStatic
        fun fromName(name: String?): ConfigVariants? =
            listOf(widget, wallpaper, lockScreen, notification, watch, full).firstOrNull { it.id == name }
    }
}

/** The same variant type under the names its callers use. */
typealias AppVariant = ConfigVariants
typealias BuildVariant = ConfigVariants
typealias Variants = ConfigVariants
