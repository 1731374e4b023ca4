@file:JvmName("NumberExtensions")

package org.lansaza.lib.extensions

import android.content.res.Resources
import android.graphics.Color
import java.util.Locale
import kotlin.math.roundToInt

fun Boolean.toInt(): Int = if (this) 1 else 0

/**
 * Black or white, whichever reads better over this color (by its perceived luminance).
 */
fun Int.contrastingColor(): Int {
    val luminance = (0.299 * Color.red(this) + 0.587 * Color.green(this) + 0.114 * Color.blue(this)) / 255
    return if (luminance > 0.5) Color.BLACK else Color.WHITE
}

/**
 * The color as "#AARRGGBB".
 */
fun getColor(color: Int): String = String.format(Locale.US, "#%08X", color)

/**
 * Pixels to density independent pixels on this device.
 */
fun Int.pxToDp(): Float = this / Resources.getSystem().displayMetrics.density

fun Float.celsiusToFahrenheit(): Float = this * 9f / 5f + 32f

fun Double.celsiusToFahrenheit(): Double = this * 9.0 / 5.0 + 32.0

fun fahrenheitToCelsius(fahrenheit: Double): Double = (fahrenheit - 32.0) * 5.0 / 9.0

fun mphToKmh(mph: Double): Double = mph * 1.609344

private val COMPASS_POINTS = listOf(
    "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
    "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"
)

/**
 * Compass point ("N", "SSW", ...) to degrees, 0 when unknown.
 */
fun windDirectionToDegrees(direction: String): Int {
    val index = COMPASS_POINTS.indexOf(direction.trim().uppercase(Locale.ROOT))
    return if (index < 0) 0 else (index * 22.5).roundToInt()
}
