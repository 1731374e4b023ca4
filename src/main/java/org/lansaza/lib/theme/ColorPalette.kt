/*
 * Lists the raw colors the theme picks from as ARGB constants, where the top byte of each hex
 * literal is alpha and the rest is RGB. Opaque ramps come first, then translucent white and black
 * overlays, then accent hues with weaker alpha copies.
 */
package org.lansaza.lib.theme

import androidx.compose.ui.graphics.Color

object ColorPalette {

    /**
     * Opaque dark entries; defaultColors takes 01 for primary and background, 02 for
     * primaryVariant and 04 for surface.
     */
    val paletteColor01: Color = Color(0xFF16171D)
    val paletteColor02: Color = Color(0xFF21222B)
    val paletteColor03: Color = Color(0xFF282A33)
    val paletteColor04: Color = Color(0xFF32343E)
    val paletteColor05: Color = Color(0xFF3C3E48)
    val paletteColor06: Color = Color(0xFF474854)
    val paletteColor07: Color = Color(0xFF3C3E48)
    val paletteColor08 = Color(0xFFFFFFFF)
    val paletteColor09 = Color(0xFFF8F8FA)
    val paletteColor10 = Color(0xFFF0F1F5)
    val paletteColor11 = Color(0xFFE6E7ED)
    val paletteColor12 = Color(0xFFDCDEE5)
    val paletteColor13 = Color(0xFFD5D6DE)
    val paletteColor14 = Color(0xFFCBCDD6)
    val paletteColor15 = Color(0xFFFFFFFF)

    /**
     * White with reduced alpha, where each trailing percent is the alpha byte over 255; for
     * example, 0x7F is 127/255, about 50%, and defaultColors uses it as midEmphasis.
     */
    val paletteColor16 = Color(0xB2FFFFFF) // 70%
    val paletteColor17 = Color(0x7FFFFFFF) // 50%
    val paletteColor18 = Color(0x1EFFFFFF) // 12%
    val paletteColor19 = Color(0x33FFFFFF) // 20%
    val paletteColor20 = Color(0x14FFFFFF) // 8%
    val paletteColor21 = Color(0x0DFFFFFF) // 5%
    val paletteColor22 = Color(0x03FFFFFF) // 1%

    /**
     * Black at similar alpha steps, from fully opaque down to 0x03, about 1%.
     */
    val paletteColor23 = Color(0xFF000000) // 100%
    val paletteColor24 = Color(0xE6000000)  //90%
    val paletteColor25 = Color(0x8C000000) //55%
    val paletteColor26 = Color(0x7F000000) // 50%
    val paletteColor27 = Color(0x4D000000) // 30%
    val paletteColor28 = Color(0x33000000) // 20%
    val paletteColor29 = Color(0x1F000000) // 12%
    val paletteColor30 = Color(0x14000000)  // 8%
    val paletteColor31 = Color(0x0D000000) // 5%
    val paletteColor32 = Color(0x03000000) // 1%

    val paletteColor33: Color = Color(0xFF48A4FF)
    val paletteColor34: Color = Color(0xFF0B70D5)
    val paletteColor35: Color = Color(0xFF89C4FF)
    /**
     * Each such pair repeats one RGB at 0x4D (77/255, about 30%) and 0x1A (26/255, about 10%)
     * alpha; the 41/42, 46/47 and 51/52 pairs follow the same pattern.
     */
    val paletteColor36 = Color(0x4D46A2FF) // 30%
    val paletteColor37 = Color(0x1A46A2FF) // 10%
    val paletteColor38 = Color(0xFFED4852)
    val paletteColor39 = Color(0xFFE51623)
    val paletteColor40 = Color(0xFFF3898F)
    val paletteColor41 = Color(0x4DED4852) // 30%


    val paletteColor42 = Color(0x1AED4852) // 10%
    val paletteColor43 = Color(0xFFEE8026)
    val paletteColor44 = Color(0xFFD06610)
    val paletteColor45 = Color(0xFFF19850)
    val paletteColor46 = Color(0x4DEE8026) // 30%
    val paletteColor47 = Color(0x1AEE8026) // 10%
    /**
     * defaultColors uses 48 as secondary, 49 as secondaryVariant and 50 as onSurfaceVariant.
     */
    val paletteColor48 = Color(0xFF72BF72)
    val paletteColor49 = Color(0xFF0F6345)
    val paletteColor50 = Color(0xFF7CCD7C)
    val paletteColor51 = Color(0x4D5FAD5F) // 30%
    val paletteColor52 = Color(0x1A5FAD5F) // 10%
    /**
     * defaultColors uses 53 as its error color.
     */
    val paletteColor53 = Color(0xFFF87D7D)
    val paletteColor54 = Color(0xFFFC5D53)
    val paletteColor55 = Color(0xFF51BB55)


}
