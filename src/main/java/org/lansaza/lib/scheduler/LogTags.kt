/*
 * Supplies the scheduler's shared log tag, derived once from NetworkUpdateJob's class.
 */
package org.lansaza.lib.scheduler

import org.lansaza.lib.AppLog

object LogTags {
    private val TAG = AppLog.getTag(NetworkUpdateJob::class.java)

    @JvmStatic
    fun getTag(): String = TAG

}
