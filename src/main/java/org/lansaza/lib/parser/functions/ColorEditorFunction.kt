/*
 * Edits a color given as the first argument according to a filter option and returns the result
 * through UnitHelper.convertToARGB. The invert, contrast and comp filters return before the
 * optional amount is read. The alpha, sat and lum filters read an amount from 0 to 100 that may
 * carry an add or subtract prefix. Any other filter text is parsed as a second color and blended
 * with the first. Sat and lum work in HSV through the shared hsv buffer, and parse errors or
 * missing arguments reach callers as FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.graphics.Color
import com.mattyork.colours.Colour
import org.lansaza.lib.extensions.contrastingColor
import org.lansaza.lib.extensions.toColorInt
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.utils.UnitHelper
import shared.res.R
import kotlin.math.roundToInt

class ColorEditorFunction : DocumentedFunction(
        "ce",
        R.string.function_coloreditor_title,
        R.string.function_coloreditor_desc,
        2,
        3) {

    init {
        addArgument(ArgType.COLOR, "color", R.string.function_coloreditor_arg_color, false)
        addArgument(ArgType.OPTION, "filter", R.string.function_coloreditor_arg_filter, false)
        addArgument(ArgType.NUMBER, "amount", R.string.function_coloreditor_arg_amount, true)
        addExample("#FF0000, invert", R.string.function_coloreditor_example_invert)
        addExample("#FF0000, comp", R.string.function_coloreditor_example_compl)
        addExample("#FF0000, contrast", R.string.function_coloreditor_example_contr)
        addExample("#FF0000, alpha, 50", R.string.function_coloreditor_example_alpha)
        addExample("#FF0000, sat, 0", R.string.function_coloreditor_example_sat)
        addExample("#FF0000, lum, 50", R.string.function_coloreditor_example_lum)
        addExample("#FF0000, lum, a50", R.string.function_coloreditor_example_alum)
        addExample("#FF0000, alpha, r50", R.string.function_coloreditor_example_ralpha)
        addExample("#FF0000, #FF0000, 50", R.string.function_coloreditor_example_gradient)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_function_ce
    }

    /**
     * Weights startColor by amount percent and endColor by the rest, on each channel including
     * alpha, rounding each one; blending #FF0000 with #0000FF at 25 gives red 255*0.25=63.75→64
     * and blue 255*0.75=191.25→191.
     */
    private fun blendColors(startColor: Int, endColor: Int, amount: Int): Int {
        val ratio1 = amount / 100.0f
        val ratio0 = (100 - amount) / 100.0f

        return Color.argb(
                (Color.alpha(startColor) * ratio1 + Color.alpha(endColor) * ratio0).roundToInt(),
                (Color.red(startColor) * ratio1 + Color.red(endColor) * ratio0).roundToInt(),
                (Color.green(startColor) * ratio1 + Color.green(endColor) * ratio0).roundToInt(),
                (Color.blue(startColor) * ratio1 + Color.blue(endColor) * ratio0).roundToInt())
    }

    /**
     * Scratch array for colorToHSV that every sat or lum call on this instance overwrites; hsv[1]
     * and hsv[2] hold saturation and value in the range 0..1.
     */
    private val hsv = FloatArray(3)

    @Throws(FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, context: ParserContext): Any {
        try {
            val srcColor = parseACIIArgument(arguments).toColorInt(0)
            val filter = parseACIIArgument(arguments)

            if ("invert".equals(filter, ignoreCase = true)) {
                // Only the RGB channels are inverted and alpha is kept, so #80FF0000 becomes
                // #8000FFFF.
                return UnitHelper.convertToARGB(Color.argb(Color.alpha(srcColor),
                        255 - Color.red(srcColor),
                        255 - Color.green(srcColor),
                        255 - Color.blue(srcColor)))
            } else if ("contrast".equals(filter, ignoreCase = true)) {
                return UnitHelper.convertToARGB(srcColor.contrastingColor())
            } else if ("comp".equals(filter, ignoreCase = true)) {
                return UnitHelper.convertToARGB(Colour.complementaryColor(srcColor))
            }

            // The amount is read only for the filters handled past this point; when absent it
            // defaults to 100, which returns the first color unchanged for a blend and makes the
            // color opaque for alpha (100*2.55=255).
            var valStr = if (arguments.hasNext())
                parseACIIArgument(arguments).lowercase()
            else
                "100"

            // Optional prefix: 'a' adds to the current value, 'r' subtracts from it
            var add = 'e'
            // Only a leading non-digit that is followed by more text is split off, so "50" keeps
            // add='e'; a prefix other than 'a' or 'r' is dropped and the rest is used as an
            // absolute amount.
            if (!valStr[0].isDigit() && valStr.length > 1) {
                add = valStr[0]
                valStr = valStr.substring(1)
            }
            // The amount is clamped to 0..100 before use, so "a150" adds only 100 and a blend
            // never goes past either color.
            val amount = MathUtils.clampInt(0, 100, MathUtils.toInt(valStr))

            if ("alpha".equals(filter, ignoreCase = true)) {
                // Absolute amounts are percentages scaled to 0..255 (50 → 127.5 → 128), but 'a'
                // and 'r' add or subtract raw alpha units, so alpha 255 with "r50" gives 205.
                return UnitHelper.convertToARGB(Color.argb(if (add == 'a') {
                    MathUtils.clampInt(0, 255, Color.alpha(srcColor) + amount)
                } else if (add == 'r') {
                    MathUtils.clampInt(0, 255, Color.alpha(srcColor) - amount)
                } else {
                    (amount * 2.55f).roundToInt()
                },
                        Color.red(srcColor),
                        Color.green(srcColor),
                        Color.blue(srcColor)))
            } else if ("sat".equals(filter, ignoreCase = true)) {
                // Saturation is handled in percent: with hsv[1]=0.5, "a20" gives 50+20=70 → 0.7,
                // "r80" clamps at 0, and a plain 30 sets 0.3; the source alpha is passed to
                // HSVToColor because hsv holds no alpha.
                Color.colorToHSV(srcColor, hsv)
                if (add == 'a') {
                    hsv[1] = MathUtils.clampFloat(0f, 100f, hsv[1] * 100f + amount) / 100f
                } else if (add == 'r') {
                    hsv[1] = MathUtils.clampFloat(0f, 100f, hsv[1] * 100f - amount) / 100f
                } else {
                    hsv[1] = amount / 100f
                }
                return UnitHelper.convertToARGB(Color.HSVToColor(Color.alpha(srcColor), hsv))

            } else if ("lum".equals(filter, ignoreCase = true)) {
                // These are the same steps as sat, applied to the HSV value channel, so lum 0
                // gives black for any hue and lum 100 gives the brightest color of that hue and
                // saturation.
                Color.colorToHSV(srcColor, hsv)
                if (add == 'a') {
                    hsv[2] = MathUtils.clampFloat(0f, 100f, hsv[2] * 100f + amount) / 100f
                } else if (add == 'r') {
                    hsv[2] = MathUtils.clampFloat(0f, 100f, hsv[2] * 100f - amount) / 100f
                } else {
                    hsv[2] = amount / 100f
                }
                return UnitHelper.convertToARGB(Color.HSVToColor(Color.alpha(srcColor), hsv))
            } else {
                // Any filter not matched above is read as the target color, with opaque black
                // (0xFF000000) as its fallback, and the amount is the share of the source color,
                // so "#FF0000, #0000FF, 50" mixes half of each.
                val dstColor = UnitHelper.parseColor(filter, -0x1000000)
                return UnitHelper.convertToARGB(blendColors(srcColor, dstColor, amount))
            }

        } catch (e: kotlin.NumberFormatException) {
            throw FunctionException("Invalid type of arguments: " + e.message)
        } catch (e: kotlin.NoSuchElementException) {
            throw FunctionException("Invalid number of arguments")
        }

    }
}
