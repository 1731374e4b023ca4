package org.lansaza.lib.tasker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tasker's fire step (com.twofortyfouram.locale.intent.action.FIRE_SETTING), which Tasker sends
 * to the receiver the plug-in declares: handed on to the app's own receivers, where CoreService
 * stores a fired variable and loads a fired preset.
 */
class TaskerFireReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The copy handed on reaches this receiver too, and stops here
        if (intent.getBooleanExtra(EXTRA_HANDED_ON, false)) return
        context.sendBroadcast(
            Intent(intent).setComponent(null).setPackage(context.packageName).putExtra(EXTRA_HANDED_ON, true)
        )
    }

    companion object {
        private const val EXTRA_HANDED_ON = "org.lansaza.tasker.extra.HANDED_ON"
    }
}
