/*
 * Holds spacing and corner radius sizes in dp; createAppShapes turns the three radii into shapes.
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Stable
data class AppDims(
    val itemsPadding: Dp = 4.dp,
    val smallShapeRadius: Dp = 2.dp,
    val mediumShapeRadius: Dp = 4.dp,
    val largeShapeRadius: Dp = 8.dp
)
