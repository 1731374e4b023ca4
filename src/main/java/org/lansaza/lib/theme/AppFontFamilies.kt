/*
 * Groups the three font families used for body, monospace and header text.
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.font.FontFamily

@Stable
data class AppFontFamilies(
    val textFontFamily: FontFamily,
    val monoFontFamily: FontFamily,
    val headerFontFamily: FontFamily
)
