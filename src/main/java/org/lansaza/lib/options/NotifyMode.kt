/*
 * Three notification visibility modes labeled through the interface default, so any exhaustive
 * when over them must handle AUTO, ALWAYS and DISABLED.
 */
package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Notification visibility modes
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
enum class NotifyMode : EnumLocalizer {
    AUTO,
    ALWAYS,
    DISABLED;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
