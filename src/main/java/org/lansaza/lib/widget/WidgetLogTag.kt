package org.lansaza.lib.widget

import org.lansaza.lib.KLog2

internal object WidgetLogTag {
    /**
     * Widget classes log under RemoteViewsContext's tag.
     */
    val logTag: String = KLog2.makeLogTag(RemoteViewsContext::class.java)
}
