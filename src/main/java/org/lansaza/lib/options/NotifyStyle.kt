/*
 * Sizes the notification layout for two styles. The width is the screen width minus padding, and
 * the height is a fixed dp value converted to an Int.
 */
package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import org.lansaza.lib.extensions.DimensionUtils
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.OptionLabels

/**
 * Notification layout style
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
enum class NotifyStyle : EnumLocalizer {
    FULL_NORMAL, FULL_SMALL;

    /**
     * Both styles subtract the same dp(7), and toInt drops any fraction: if dp(7) returns 18.375,
     * a screen width of 1080 gives 1062.
     */
    fun getWidth(screenWidth: Int): Int {
        val padding = when (this) {
            FULL_SMALL -> DimensionUtils.dp(7)
            FULL_NORMAL -> DimensionUtils.dp(7)
        }
        return screenWidth - padding.toInt()
    }

    val height: Int
        get() = when (this) {
            FULL_SMALL -> DimensionUtils.dp(48).toInt()
            FULL_NORMAL -> DimensionUtils.dp(64).toInt()
        }

    val hasContentView: Boolean
        get() = true

    override fun label(context: Context): String {
        return OptionLabels.getLabel(context, this)
    }
}
