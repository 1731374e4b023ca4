/*
 * calculateInSampleSize picks a BitmapFactory decode subsampling factor from the bounds already
 * read into the options. blur copies the pixels into an array, runs a separable box blur over it,
 * and writes the result to a new ARGB_8888 bitmap.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BitmapBlurUtils {

    /**
     * Largest power of two to subsample the image by so it still covers the requested size.
     */
    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // A non-positive requested size means no subsampling.
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles only while half the image, divided by the factor, still covers both
            // requested sizes. For 4000x3000 wanted at 1000x750, the halves are 2000x1500. Factor
            // 2 passes (1000, 750), factor 4 fails (500), so 4 is returned.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * A blurred copy (box blur, three passes, close to a gaussian) with the given radius in pixels
     * (clamped to 1..25); the input is returned for radius 0 or less.
     */
    @JvmStatic
    fun blur(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
        // For example, 30.4 gives 25, and 0.4 rounds to 0, which returns the input unchanged.
        val r = min(25, max(0, radius.roundToInt()))
        if (r == 0) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        // Each round blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the finished result always ends in pixels.
        repeat(3) {
            boxBlur(pixels, tmp, w, h, r, true)
            boxBlur(tmp, pixels, w, h, r, false)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                // At the edges the window is cut off rather than padded, and n counts only the
                // samples actually read.
                for (k in max(0, i - r)..min(len - 1, i + r)) {
                    val p = src[if (horizontal) line * w + k else k * w + line]
                    // ushr keeps alpha from picking up the sign bit. At most 51 samples of 255 fit
                    // easily in an Int.
                    a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF; n++
                }
                dst[if (horizontal) line * w + i else i * w + line] =
                    ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
