/*
 * Receives Firebase Cloud Messaging callbacks. Each key/value pair in a message's data payload is
 * rebroadcast as its own SEND_VAR intent, with the extension name "remote" plus the pair's key and
 * value. Messages with an empty data payload are neither logged nor broadcast. New tokens are
 * logged and stored in PushConfig with a prefix from BuildEnv.
 */
package org.lansaza.firebase

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.lansaza.config.BuildEnv
import org.lansaza.config.PushConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class AppFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val log = logTag(this)

        if (remoteMessage.data.isNotEmpty()) {
            AppLog.info(log, "Message data from ${remoteMessage.from}: ${remoteMessage.data}")

            // Send an intent for each data entry of the message
            remoteMessage.data.forEach {
                val intent = Intent("org.lansaza.action.SEND_VAR")
                intent.putExtra("org.lansaza.action.EXT_NAME", "remote")
                intent.putExtra("org.lansaza.action.VAR_NAME", it.key)
                intent.putExtra("org.lansaza.action.VAR_VALUE", it.value)
                // There is one broadcast per entry, so a payload with three pairs sends three
                // intents.
                applicationContext.sendBroadcast(intent)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        AppLog.info(logTag(this), "New Firebase message token: $token")
        // The stored token is the raw token with the BuildEnv prefix in front of it.
        PushConfig.get(applicationContext).setToken(BuildEnv.tokenPrefix() + token)
    }
}
