@file:JvmName("StringExtensions")

package org.lansaza.lib.extensions

import android.graphics.Color
import java.text.Normalizer
import java.util.Locale

/**
 * Upper-cases the first letter of each space separated word, e.g. "brazilian portuguese" gives
 * "Brazilian Portuguese".
 */
fun String.capitalizeWords(): String = split(" ").joinToString(" ") { word ->
    word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}

/**
 * Text in Unicode normal form C with runs of white space collapsed to one space and trimmed.
 */
fun String.normalized(): String =
    Normalizer.normalize(this, Normalizer.Form.NFC).replace(Regex("\\s+"), " ").trim()

/**
 * Lower case that ignores the device locale (e.g. Turkish dotted i).
 */
fun String.toASCIILowerCase(): String = lowercase(Locale.ROOT)

/**
 * Upper case that ignores the device locale.
 */
fun String.toASCIIUpperCase(): String = uppercase(Locale.ROOT)

/**
 * Parses a color ("#RGB", "#RRGGBB", "#AARRGGBB" or a color name), or returns [default].
 */
fun String.toColorInt(default: Int): Int {
    val text = trim()
    return try {
        if (text.length == 4 && text.startsWith("#")) {
            // #RGB: each digit doubled
            Color.parseColor("#" + text.substring(1).map { "$it$it" }.joinToString(""))
        } else {
            Color.parseColor(text)
        }
    } catch (e: IllegalArgumentException) {
        default
    } catch (e: IndexOutOfBoundsException) {
        default
    }
}

/**
 * An id made of letters, digits and underscores only (others become underscores), case kept,
 * since flow ids ("F" + hex) are looked up with it; null when nothing is left.
 */
fun String.toSafeId(): String? =
    trim().replace(Regex("[^A-Za-z0-9_]"), "_").takeIf { it.isNotBlank() }

/**
 * The file name without its last extension, e.g. "preset.watch.zip" gives "preset.watch".
 */
fun String.fileBaseName(): String {
    val name = substringAfterLast('/')
    val dot = name.lastIndexOf('.')
    return if (dot > 0) name.substring(0, dot) else name
}

/**
 * Appends [text] only when [condition] holds.
 */
fun StringBuilder.appendIf(condition: Boolean, text: String): StringBuilder =
    if (condition) append(text) else this
