/*
 * Evaluates a parser function whose first argument names an operation and whose remaining
 * arguments are the operands. The mode is matched without regard to case and dispatched to a
 * java.lang.Math call or to a hex conversion. The init block registers the argument signature and
 * usage examples, and evaluate reads the iterator strictly in order: the mode first, then one, two
 * or more values depending on the mode. Any exception raised while parsing or computing is
 * rethrown as a FunctionException that keeps only the original message.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.utils.MathUtils
import resources.R.DrawableRes
import resources.R.OptionStrings
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Performs several arithmetic operations.
 */

class MathFunction : DocumentedFunction(
    "mu",
    OptionStrings.function_math_title,
    OptionStrings.function_math_desc,
    1,
    99
) {
    /**
     * Each example pairs a sample argument list with a description resource, and the argument
     * order shown matches the order in which evaluate reads values.
     */
    init {
        addArgument(
            DocumentedFunction.ArgType.TEXT, "var",
            OptionStrings.function_math_arg_mode, false
        )
        addArgument(
            DocumentedFunction.ArgType.TEXT, "default",
            OptionStrings.function_math_arg_values, true
        )
        addExample("ceil, 3.14", OptionStrings.function_math_arg_example_ceil)
        addExample("floor, 3.80", OptionStrings.function_math_arg_example_floor)
        addExample("sqrt, 2", OptionStrings.function_math_arg_example_sqrt)
        addExample("round, 2.80", OptionStrings.function_math_arg_example_round)
        addExample("round, 2.858284, 2", OptionStrings.function_math_arg_example_round2)
        addExample("min, 1, 3", OptionStrings.function_math_arg_example_min)
        addExample("max, 1, 3", OptionStrings.function_math_arg_example_max)
        addExample("abs, -1", OptionStrings.function_math_arg_example_abs)
        addExample("cos, 90", OptionStrings.function_math_arg_example_cos)
        addExample("sin, 90", OptionStrings.function_math_arg_example_sin)
        addExample("tan, 45", OptionStrings.function_math_arg_example_tan)
        addExample("acos, 1", OptionStrings.function_math_arg_example_acos)
        addExample("asin, 1", OptionStrings.function_math_arg_example_asin)
        addExample("atan, 45", OptionStrings.function_math_arg_example_atan)
        addExample("log, 5", OptionStrings.function_math_arg_example_log)
        addExample("pow, 2, 3", OptionStrings.function_math_arg_example_pow)
        addExample("ln, 5", OptionStrings.function_math_arg_example_ln)
        addExample("rnd, 10, 100", OptionStrings.function_math_arg_example_rnd)
        addExample("h2d, 5F", OptionStrings.function_math_arg_example_h2d)
        addExample("d2h, 123", OptionStrings.function_math_arg_example_d2h)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, parserContext: ParserContext): Any {
        try {
            // The trim predicate drops every character at or below a space, so surrounding
            // whitespace and control characters cannot stop a mode from matching.
            val mode = arguments.next().toString().trim({ it <= ' ' })
            if (mode.equals("h2d", ignoreCase = true)) {
                // The text is parsed as base 16 without a prefix, so "5F" gives 95, while "0x5F"
                // makes toInt throw and ends up as a FunctionException.
                val hex = parseACIIArgument(arguments)
                var decimal: Int
                decimal = hex.toInt(16)
                return decimal
            } else if (mode.equals("d2h", ignoreCase = true)) {
                // For example, 123 becomes "7b" and then "7B"; Locale.ROOT keeps the upper-casing
                // independent of the device locale, and a negative input gives two's-complement
                // digits, such as -1 giving "FFFFFFFF".
                return Integer.toHexString(parseIntArgument(arguments)).uppercase(Locale.ROOT)
            } else {
                // Every mode below needs at least one numeric value, so it is read before
                // dispatch, and an unknown mode reaches the final else only after two values have
                // been read.
                val a = parseDoubleArgument(arguments)

                if (mode.equals("ceil", ignoreCase = true)) {
                    return Math.ceil(a)
                } else if (mode.equals("floor", ignoreCase = true)) {
                    return Math.floor(a)
                } else if (mode.equals("sqrt", ignoreCase = true)) {
                    return Math.sqrt(a)
                } else if (mode.equals("abs", ignoreCase = true)) {
                    return Math.abs(a)
                } else if (mode.equals("cos", ignoreCase = true)) {
                    // The trigonometric modes take degrees, so cos 90 converts to π/2 and returns
                    // about 6.1e-17 rather than exactly 0.
                    return Math.cos(Math.toRadians(a))
                } else if (mode.equals("sin", ignoreCase = true)) {
                    return Math.sin(Math.toRadians(a))
                } else if (mode.equals("tan", ignoreCase = true)) {
                    return Math.tan(Math.toRadians(a))
                } else if (mode.equals("acos", ignoreCase = true)) {
                    // The inverse functions return degrees, so asin 1 gives 90.0, and an input
                    // outside [-1, 1] yields NaN instead of throwing.
                    return Math.toDegrees(Math.acos(a))
                } else if (mode.equals("asin", ignoreCase = true)) {
                    return Math.toDegrees(Math.asin(a))
                } else if (mode.equals("atan", ignoreCase = true)) {
                    return Math.toDegrees(Math.atan(a))
                } else if (mode.equals("log", ignoreCase = true)) {
                    return Math.log10(a)
                } else if (mode.equals("ln", ignoreCase = true)) {
                    return Math.log(a)
                } else if (mode.equals("round", ignoreCase = true)) {
                    // Without a decimals argument the result is a Long, so 2.80 gives 3.
                    if (!arguments.hasNext()) {
                        return a.roundToLong()
                    } else {
                        // With a decimals count the result is a String: 2.858284 with 2 is rounded
                        // by MathUtils.roundTo and then formatted as "2.86", and Locale.US keeps
                        // the dot as the decimal separator.
                        val decimals = parseIntArgument(arguments)
                        return String.format(Locale.US, "%." + decimals + "f", MathUtils.roundTo(a, decimals))
                    }
                } else {
                    val b = parseDoubleArgument(arguments)
                    if (mode.equals("pow", ignoreCase = true)) {
                        return Math.pow(a, b)
                    } else if (mode.equals("rnd", ignoreCase = true)) {
                        // Math.random is in [0, 1), and rounding the scaled value means rnd 10,
                        // 100 can return any whole number from 10 to 100 inclusive.
                        return (a + Math.random() * (b - a)).roundToLong()
                    } else if (mode.equals("min", ignoreCase = true)) {
                        // Min and max fold over any further values, so min 1, 3, 0 gives 0.0.
                        var result = minOf(a, b)
                        while (arguments.hasNext()) {
                            result = result.coerceAtMost(parseDoubleArgument(arguments))
                        }
                        return result
                    } else if (mode.equals("max", ignoreCase = true)) {
                        var result = maxOf(a, b)
                        while (arguments.hasNext()) {
                            result = result.coerceAtLeast(parseDoubleArgument(arguments))
                        }
                        return result
                    } else {
                        throw DocumentedFunction.FunctionException("Unsupported operation: " + mode)
                    }
                }
            }
        } catch (e: Exception) {
            // This also wraps the FunctionException thrown for an unsupported mode, producing a
            // new exception with the same message.
            throw DocumentedFunction.FunctionException(e.message)
        }
    }

    override fun getIconRes(): Int {
        return DrawableRes.ic_function_mu
    }
}
