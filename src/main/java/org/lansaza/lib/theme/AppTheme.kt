/*
 * Gives composables one entry point to the theme: each property returns .current of its AppLocals
 * entry, so it can only be read during composition and yields whatever value is current at that
 * point.
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object AppTheme {
    val colors: AppColors
        @Composable
        @ReadOnlyComposable
        get() = AppLocals.colors.current

    val dims: AppDims
        @Composable
        @ReadOnlyComposable
        get() = AppLocals.dims.current

    val shapes: AppShapes
        @Composable
        @ReadOnlyComposable
        get() = AppLocals.shapes.current

    val typography: AppTypography
        @Composable
        @ReadOnlyComposable
        get() = AppLocals.typography.current
}
