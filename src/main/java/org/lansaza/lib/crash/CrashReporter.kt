package org.lansaza.lib.crash

import android.content.Context
import org.lansaza.lib.AppLog
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Writes crash and error reports: the stack trace plus the info [collectInfo] gathers, logged
 * and kept as text files in the app's "crash" cache folder.
 */
abstract class CrashReporter {

    private var appContext: Context? = null
    private var enabled = false
    private var logReports = false
    private var keepReports = false

    /** Info added to every report, key to value. */
    abstract fun collectInfo(context: Context): Map<String, String>

    /**
     * Turns reporting on: [enabled] records uncaught exceptions, [logReports] sends each report to
     * the log, [keepReports] keeps reported (caught) errors as files too.
     */
    fun setup(context: Context, enabled: Boolean, logReports: Boolean, keepReports: Boolean) {
        this.appContext = context.applicationContext ?: context
        this.enabled = enabled
        this.logReports = logReports
        this.keepReports = keepReports
        if (enabled) {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                appContext?.let { writeReport(it, e, "crash") }
                previous?.uncaughtException(thread, e)
            }
        }
    }

    /** Reports a caught exception. */
    fun reportException(context: Context, e: Throwable) {
        AppLog.warnWithException(TAG, "Reported: ${e.message}", e)
        if (enabled || keepReports) writeReport(context, e, "error")
    }

    private fun writeReport(context: Context, e: Throwable, kind: String): File? {
        return try {
            val text = StringBuilder()
            collectInfo(context).toSortedMap().forEach { (k, v) -> text.append(k).append('=').append(v).append('\n') }
            val trace = StringWriter()
            e.printStackTrace(PrintWriter(trace))
            text.append('\n').append(trace)
            if (logReports) AppLog.error(TAG, text.toString())
            val dir = File(context.cacheDir, "crash").apply { mkdirs() }
            File(dir, "$kind-${System.currentTimeMillis()}.txt").apply { writeText(text.toString()) }
        } catch (ignore: Exception) {
            null
        }
    }

    companion object {
        private const val TAG = "CrashReporter"
    }
}
