/*
 * Names the two touch target profiles; each constant carries its own string resource, which label
 * looks up directly through the given context.
 */
package org.lansaza.lib.options

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes
import org.lansaza.lib.utils.EnumLocalizer
import resources.AppResources

@Keep
enum class TouchTarget(
    @StringRes
    private val textRes: Int
) : EnumLocalizer {

    PHONE(AppResources.OptionStrings.option_touch_target_phone),

    WATCH(AppResources.OptionStrings.option_touch_target_watch),
    ;

    override fun label(context: Context): String {
        return context.getString(textRes)
    }
}
