package org.lansaza.watch.sync

import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * Logs a message under the caller's tag; with no message, the name of the calling method.
 */
internal fun Any.log(message: String? = null) {
    AppLog.info(logTag(), message ?: Throwable().stackTrace.firstOrNull { !it.methodName.startsWith("log") }?.methodName.orEmpty())
}
