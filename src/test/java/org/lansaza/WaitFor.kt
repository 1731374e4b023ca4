package org.lansaza

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: runs the main looper until the check holds, failing after the timeout (a minute
 * unless told).
 */
fun waitFor(what: String, timeoutMillis: Long = 60000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
