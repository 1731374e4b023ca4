package org.lansaza.lib

import android.content.Context
import android.content.Intent

/**
 * Tells the app's other parts that a preset was drawn anew, through a broadcast inside the app.
 */
class UpdateNotifier private constructor() {

    fun notifyUpdate(context: Context) {
        context.sendBroadcast(Intent(ACTION_UPDATED).setPackage(context.packageName))
    }

    companion object {
        const val ACTION_UPDATED = "org.lansaza.action.PRESET_UPDATED"

        private val instance = UpdateNotifier()

        @JvmStatic
        fun getInstance(): UpdateNotifier = instance
    }
}
