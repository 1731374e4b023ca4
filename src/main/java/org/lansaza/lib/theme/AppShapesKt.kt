/*
 * Turns the radii in an AppDims into rounded corner shapes for the small, medium and large
 * material slots.
 */
package org.lansaza.lib.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.wear.compose.material.Shapes

/**
 * With defaultDims this gives corners of 2, 4 and 8 dp.
 */
fun getDefaultShapes(): AppShapes {
    return createAppShapes(defaultDims)
}

fun createAppShapes(dims: AppDims): AppShapes {
    val smallShape = RoundedCornerShape(dims.smallShapeRadius)
    val mediumShape = RoundedCornerShape(dims.mediumShapeRadius)
    val largeShape = RoundedCornerShape(dims.largeShapeRadius)

    return AppShapes(
        materialShapes = Shapes(
            small = smallShape,
            medium = mediumShape,
            large = largeShape
        )
    )
}
