package org.lansaza.lib.scheduler

import org.lansaza.lib.KLog

object LogTags {
    /**
     * Tag is based on NetworkUpdateJob, so every scheduler log shares one tag.
     */
    private val TAG = KLog.makeLogTag(NetworkUpdateJob::class.java)

    @JvmStatic
    fun getTag(): String = TAG

}
