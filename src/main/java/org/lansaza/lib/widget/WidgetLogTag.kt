/*
 * Holds one log tag, derived from RemoteViewsContext, for this package's logging.
 */
package org.lansaza.lib.widget

import org.lansaza.lib.AppLog

internal object WidgetLogTag {
    val logTag: String = AppLog.getTag(RemoteViewsContext::class.java)
}
