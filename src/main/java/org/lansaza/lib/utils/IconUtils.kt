package org.lansaza.lib.utils

import android.content.Context
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

/**
 * Icon font glyphs as drawables.
 */
object IconUtils {

    private const val ICON_SIZE_DP = 24

    /**
     * @return the icon at 24dp in the color the theme gives [colorAttr]
     */
    @JvmOverloads
    fun createIcon(icon: IIcon, context: Context, colorAttr: Int = android.R.attr.textColorPrimary): IconicsDrawable =
        IconicsDrawable(context, icon)
            .sizeDp(ICON_SIZE_DP)
            .color(ThemeUtils.getColor(context, colorAttr))

    /**
     * @return the icon of that name (e.g. "cmd-television") at 24dp in the color the theme gives
     * [colorAttr]
     */
    @JvmOverloads
    fun createIconByName(name: String?, context: Context, colorAttr: Int = android.R.attr.textColorPrimary): IconicsDrawable =
        IconicsDrawable(context, name ?: "")
            .sizeDp(ICON_SIZE_DP)
            .color(ThemeUtils.getColor(context, colorAttr))

    @JvmStatic
    fun getThemeColor(context: Context, colorResOrAttr: Int): Int = ThemeUtils.getColor(context, colorResOrAttr)
}
