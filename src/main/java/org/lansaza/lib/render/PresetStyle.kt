/*
 * Supplies the default colors, preview background, root capabilities and export location for each
 * preset style. NOTIFICATION answers with fixed values or the NOTIFICATION environment's values.
 * The other styles defer to the environment returned by KustomApp.getEnvType(), except that
 * KOMPONENT has its own export extension and folder.
 */
package org.lansaza.lib.render

import org.lansaza.lib.KEnvType
import org.lansaza.lib.KustomApp
import org.lansaza.lib.options.PreviewBg

/**
 * Enum for describing a preset style
 *
 */
@Deprecated("Should be moved to PresetVariant!")
enum class PresetStyle {
    /**
     * Regular version
     */
    NORMAL,

    /**
     * K'omponent version
     */
    KOMPONENT,

    /**
     * Notification preset version
     */
    NOTIFICATION;

    /**
     * Only the background color reads the NOTIFICATION environment's value; the module colors
     * below are hard-coded per branch.
     */
    val defaultBgColor: String
        get() = if (isNotification) {
            KEnvType.NOTIFICATION.defaultPresetBgColor
        } else {
            KustomApp.getEnvType().defaultPresetBgColor
        }

    val defaultModuleBgColor: String
        get() = if (isNotification) {
            "#FF666666"
        } else {
            "#FFAAAAAA"
        }

    val defaultModuleTextColor: String
        get() = if (isNotification) {
            "#FF000000"
        } else {
            "#FFFFFFFF"
        }

    val defaultPreviewBg: PreviewBg
        get() = if (isNotification) {
            PreviewBg.WHITE
        } else {
            PreviewBg.DK_GRAY
        }

    /**
     * Notification presets always report root touch and a transparent background, and never root
     * visibility or an OpenGL backend; NORMAL and KOMPONENT take the current environment's answer.
     */
    fun hasRootTouch(): Boolean = if (isNotification) {
        true
    } else {
        KustomApp.getEnvType().hasRootTouch()
    }

    fun hasRootVisibility(): Boolean = if (isNotification) {
        false
    } else {
        KustomApp.getEnvType().hasRootVisibility()
    }

    fun hasOpenGLBackend(): Boolean = if (isNotification) {
        false
    } else {
        KustomApp.getEnvType().hasOpenGLBackend()
    }

    fun hasTransparentBg(): Boolean = if (isNotification) {
        true
    } else {
        KustomApp.getEnvType().hasTransparentBg()
    }

    /**
     * KOMPONENT exports with the KOMPONENT environment's extension whatever environment the app
     * runs as; NORMAL follows the current one.
     */
    val exportExtension: String
        get() = when (this) {
            NOTIFICATION -> KEnvType.NOTIFICATION.extension
            KOMPONENT -> KEnvType.KOMPONENT.extension
            else -> KustomApp.getEnvType().extension
        }

    val exportFolder: String
        get() = when (this) {
            NOTIFICATION -> KEnvType.NOTIFICATION.folder
            KOMPONENT -> KEnvType.KOMPONENT.folder
            else -> KustomApp.getEnvType().folder
        }

    internal val isNotification: Boolean
        get() = this == NOTIFICATION
}
