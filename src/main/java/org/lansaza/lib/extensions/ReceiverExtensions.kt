@file:JvmName("ReceiverExtensions")

package org.lansaza.lib.extensions

import android.content.BroadcastReceiver
import org.joda.time.DateTimeZone
import java.util.TimeZone

/**
 * Readies the process for a receiver woken by the system: Joda's default zone follows the
 * device's, which may have changed while the process was not running.
 */
fun BroadcastReceiver.setup() {
    DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
}
