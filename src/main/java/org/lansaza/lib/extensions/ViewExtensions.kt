@file:JvmName("ViewExtensions")

package org.lansaza.lib.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Fades the view in (VISIBLE) or out (then GONE) over [duration] ms.
 */
fun View.animateVisibility(visible: Boolean, duration: Long = 250L) {
    val target = if (visible) View.VISIBLE else View.GONE
    if (visibility == target && !visible) return
    animate().cancel()
    if (visible) {
        if (visibility != View.VISIBLE) alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(duration).setListener(null).start()
    } else {
        animate().alpha(0f).setDuration(duration).withEndAction {
            visibility = View.GONE
            alpha = 1f
        }.start()
    }
}

/**
 * Shows or hides the view with a fade.
 */
fun View.setVisibleAnimated(visible: Boolean) = animateVisibility(visible)

/**
 * A copy of the drawable tinted with [color].
 */
fun Drawable.tinted(color: Int): Drawable? {
    val wrapped = DrawableCompat.wrap(mutate().constantState?.newDrawable() ?: this).mutate()
    DrawableCompat.setTint(wrapped, color)
    return wrapped
}

/**
 * The text in the theme's error color (red when the theme has none).
 */
fun CharSequence.colorize(context: Context): CharSequence {
    val color = getThemeColor(context, android.R.attr.colorError).takeIf { it != 0 } ?: Color.RED
    return SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * The constant name as words, e.g. PARTLY_CLOUDY gives "Partly Cloudy"; null for an empty name.
 */
fun Enum<*>.toDisplayStringOrNull(): String? =
    name.lowercase().replace('_', ' ').trim().takeIf { it.isNotEmpty() }?.capitalizeWords()
