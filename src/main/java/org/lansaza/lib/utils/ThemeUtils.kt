package org.lansaza.lib.utils

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

/**
 * Colors and resources from the current theme.
 */
class ThemeUtils private constructor() {

    companion object {
        /**
         * @return the color of a color resource, or the one the theme gives a color attribute
         */
        @JvmStatic
        fun getColor(context: Context, colorResOrAttr: Int): Int {
            val isAttr = try {
                context.resources.getResourceTypeName(colorResOrAttr) == "attr"
            } catch (e: Exception) {
                false
            }
            if (!isAttr) return ContextCompat.getColor(context, colorResOrAttr)
            val value = TypedValue()
            if (!context.theme.resolveAttribute(colorResOrAttr, value, true)) return 0
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }

        /**
         * @return the resource id the theme gives an attribute, 0 when it has none
         */
        @JvmStatic
        fun resolveAttr(context: Context, attr: Int): Int {
            val value = TypedValue()
            return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
        }
    }

    /**
     * Icons of icon fonts as drawables
     */
    object IconFactory {
        /**
         * @return the icon drawn in the theme's text color at the toolbar icon size (24dp)
         */
        @JvmStatic
        fun createIcon(icon: IIcon, context: Context): IconicsDrawable =
            IconUtils.createIcon(icon, context)
    }
}
