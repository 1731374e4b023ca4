@file:JvmName("IntentExtensions")

package org.lansaza.lib.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * A PendingIntent broadcasting this intent (an activity one when it names an activity action),
 * immutable, one per intent data.
 */
fun Intent.toPendingIntent(context: Context, requestCode: Int = 0): PendingIntent {
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    val resolvesActivity = component == null && resolveActivity(context.packageManager) != null &&
        action != null && action!!.startsWith("android.intent.action.")
    return if (resolvesActivity) {
        PendingIntent.getActivity(context, requestCode, this, flags)
    } else {
        PendingIntent.getBroadcast(context, requestCode, this, flags)
    }
}
