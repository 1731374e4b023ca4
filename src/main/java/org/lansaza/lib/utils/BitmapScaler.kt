/*
 * Passes the input bitmap back unchanged, ignoring the context and confidence arguments.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.graphics.Bitmap

object BitmapScaler {

    @JvmStatic
    @Synchronized
    fun enhanceBitmap(context: Context, bitmap: Bitmap, confidence: Float): Bitmap {
        return bitmap
    }
}
