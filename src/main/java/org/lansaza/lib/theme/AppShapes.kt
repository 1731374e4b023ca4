/*
 * Wraps a Wear Compose material Shapes, defaulting to the library's own Shapes().
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Stable
import androidx.wear.compose.material.Shapes

@Stable
data class AppShapes(
    val materialShapes: Shapes = Shapes()

)
