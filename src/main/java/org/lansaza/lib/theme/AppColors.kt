/*
 * Wraps a Wear Compose material Colors with two emphasis colors, highEmphasis and midEmphasis, in
 * one immutable value. Each named color property is a getter that calls a method on materialColors
 * every time it is read rather than keeping its own field. So copy() with a new materialColors
 * changes all of those properties at once, while the emphasis colors stay separate.
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.wear.compose.material.Colors

@Immutable
data class AppColors(
    val highEmphasis: Color,
    val midEmphasis: Color,
    val materialColors: Colors,
) {
    val primaryColor: Color
        get() = materialColors.c()

    val secondaryColor: Color
        get() = materialColors.d()

    val backgroundColor: Color
        get() = materialColors.e()

    val surfaceColor: Color
        get() = materialColors.f()

    val errorColor: Color
        get() = materialColors.g()

    val onSurfaceColor: Color
        get() = materialColors.h()

    val onBackgroundColor: Color
        get() = materialColors.i()

    val outlineColor: Color
        get() = materialColors.j()

    val inverseColor: Color
        get() = materialColors.k()

    val scrimColor: Color
        get() = materialColors.l()

    val disabledColor: Color
        get() = materialColors.m()

    val hintColor: Color
        get() = materialColors.n()

    val accentColor: Color
        get() = materialColors.o()
}
