/*
 * Builds the one default AppColors by picking ColorPalette entries for the material slots and the
 * two emphasis colors.
 */
package org.lansaza.lib.theme

import androidx.wear.compose.material.Colors

/**
 * Background reuses primary's paletteColor01, and highEmphasis shares paletteColor15 with
 * onPrimary, onSecondary, onBackground, onSurface and onError; midEmphasis is paletteColor17,
 * which the palette marks as 50% alpha.
 */
val defaultColors: AppColors = run {
    val highEmphasis = ColorPalette.paletteColor15
    val midEmphasis = ColorPalette.paletteColor17

    val materialColors = Colors(
        primary = ColorPalette.paletteColor01,
        primaryVariant = ColorPalette.paletteColor02,
        secondary = ColorPalette.paletteColor48,
        secondaryVariant = ColorPalette.paletteColor49,
        background = ColorPalette.paletteColor01,
        surface = ColorPalette.paletteColor04,
        error = ColorPalette.paletteColor53,
        onPrimary = ColorPalette.paletteColor15,
        onSecondary = ColorPalette.paletteColor15,
        onBackground = ColorPalette.paletteColor15,
        onSurface = ColorPalette.paletteColor15,
        onSurfaceVariant = ColorPalette.paletteColor50,
        onError = ColorPalette.paletteColor15
    )

    AppColors(
        highEmphasis = highEmphasis,
        midEmphasis = midEmphasis,
        materialColors = materialColors
    )
}
