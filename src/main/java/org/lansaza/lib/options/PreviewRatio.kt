package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.OptionLabels

/**
 * Shape of the editor preview: the device's own screen, or a fixed width to height ratio.
 */
enum class PreviewRatio : EnumLocalizer {
    DEFAULT, RATIO_1_1, RATIO_4_3, RATIO_16_9, RATIO_18_9, RATIO_21_9;

    override fun label(context: Context): String = OptionLabels.getLabel(context, this)
}
