package org.lansaza.lib.crash

import android.content.Context
import android.util.Log
import org.lansaza.lib.AppLog
import java.io.File

/**
 * Reports of errors and crashes: the exception's stack trace with what [collectInfo] adds, written
 * to "crash/" in the app's files folder (the newest [MAX_REPORTS] are kept) and, when asked, to the
 * log.
 */
abstract class CrashReporter {

    @Volatile
    private var logReports = false

    @Volatile
    private var withInfo = false

    /**
     * Extra entries of a report, e.g. the launcher and the stored config
     */
    open fun collectInfo(context: Context): Map<String, String> = emptyMap()

    /**
     * @param reportCrashes an uncaught exception is written as a report before the handler that
     * was installed before runs
     * @param logReports each report also goes to the log
     * @param withInfo reports of caught exceptions carry the [collectInfo] entries too (crash
     * reports always do)
     */
    fun setup(context: Context, reportCrashes: Boolean, logReports: Boolean, withInfo: Boolean) {
        this.logReports = logReports
        this.withInfo = withInfo
        if (reportCrashes) {
            val app = context.applicationContext ?: context
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            if (previous is CrashHandler && previous.reporter === this) return
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this, app, previous))
        }
    }

    /**
     * Writes a report of a caught exception
     */
    fun reportException(context: Context, e: Throwable) {
        write(context, "error", e, withInfo)
    }

    private fun write(context: Context, kind: String, e: Throwable, info: Boolean) {
        val text = StringBuilder()
        if (info) {
            try {
                collectInfo(context).toSortedMap().forEach { (k, v) -> text.append(k).append(": ").append(v).append('\n') }
            } catch (ie: Exception) {
                text.append("info: Unknown: ").append(ie.message).append('\n')
            }
        }
        text.append(Log.getStackTraceString(e))
        if (logReports) AppLog.error(TAG, text.toString())
        try {
            val dir = File(context.filesDir, DIR)
            dir.mkdirs()
            File(dir, "${kind}_${System.currentTimeMillis()}.txt").writeText(text.toString())
            dir.listFiles()?.sortedByDescending { it.lastModified() }?.drop(MAX_REPORTS)?.forEach { it.delete() }
        } catch (we: Exception) {
            AppLog.warn(TAG, "Unable to write report: ${we.message}")
        }
    }

    private class CrashHandler(
        val reporter: CrashReporter,
        private val context: Context,
        private val previous: Thread.UncaughtExceptionHandler?,
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            try {
                reporter.write(context, "crash", e, true)
            } finally {
                previous?.uncaughtException(t, e)
            }
        }
    }

    companion object {
        private val TAG = AppLog.getTag(CrashReporter::class.java)
        private const val DIR = "crash"
        private const val MAX_REPORTS = 10
    }
}
