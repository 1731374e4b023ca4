/*
 * Turns the lock-screen choice into a NotificationCompat visibility constant.
 */
package org.lansaza.lib.options

import android.content.Context
import androidx.core.app.NotificationCompat
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.BuildVariant
import org.lansaza.lib.utils.EnumLocalizer

enum class NotifyVisibility : EnumLocalizer {
    HIDE_ON_LOCK_SCREEN, ALWAYS_SHOW;

    override fun label(context: Context): String = super.label(context)

    // One build variant always keeps the notification public
    val channelVisibility: Int
        get() = if (BuildEnv.currentVariant() != BuildVariant.alwaysPublicVariant() && this == HIDE_ON_LOCK_SCREEN)
            /**
             * Both conditions must hold to get VISIBILITY_SECRET. ALWAYS_SHOW maps to
             * VISIBILITY_PUBLIC in every build.
             */
            NotificationCompat.VISIBILITY_SECRET else NotificationCompat.VISIBILITY_PUBLIC
}
