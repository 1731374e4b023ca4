/*
 * Lists the watch sync modes and labels each with its own string resource; the exhaustive when
 * means a new constant will not compile until it is given a string.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.config.ConfigResources
import org.lansaza.lib.utils.EnumLocalizer

enum class WatchSyncMode : EnumLocalizer {
    NEVER,
    NO_CONNECTION,
    ALWAYS;

    override fun label(context: Context): String {
        return context.getString(
            when (this) {
                NEVER -> ConfigResources.StringResources.option_syncmode_never
                NO_CONNECTION -> ConfigResources.StringResources.option_syncmode_no_connection
                ALWAYS -> ConfigResources.StringResources.option_syncmode_always
            }
        )
    }
}
