package org.lansaza.lib.utils

import android.content.Context
import android.widget.Toast
import org.lansaza.lib.AppLog

object ClipboardUtils {
    /**
     * Tells the user the selection may not be copied (protected preset).
     */
    @JvmStatic
    fun notifyCopyRestricted(context: Context) {
        AppLog.info(AppLog.getTag(ClipboardUtils::class.java), "Copy restricted")
        Toast.makeText(context, "Copying is not allowed for this item", Toast.LENGTH_SHORT).show()
    }
}
