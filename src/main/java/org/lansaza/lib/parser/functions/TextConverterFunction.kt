/*
 * Dispatches on the first argument through one when expression; the text is the second argument,
 * and further arguments are pulled only by the modes that need them. The simple modes go through
 * TextFilter with a single filter and the default locale. Running out of arguments anywhere
 * surfaces as NoSuchElementException and becomes one argument-count error.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.parser.ParserContext
import java.net.URLEncoder
import java.util.EnumSet
import java.util.Locale

/**
 * Parser function "tc" converts text: case (low, up, cap), numbers to words (n2w), Roman numbers
 * (roman), reverse (rev), length (len), a part (cut, from a start index and an optional length;
 * negative counts from the end), a shortened text with an ellipsis (ell), a regular expression
 * replacement (reg), URL encoding (url) and the n-th part of a split (split).
 */
class TextConverterFunction : DocumentedFunction(FID, R.string.function_textconv_title, R.string.function_textconv_desc, 2, 4) {

    init {
        addArgument(ArgType.OPTION, "mode", R.string.function_textconv_arg_mode, false)
        addArgument(ArgType.TEXT, "text", R.string.function_textconv_arg_text, false)
        addArgument(ArgType.TEXT, "param", R.string.function_textconv_arg_param, true)
        addArgument(ArgType.TEXT, "param", R.string.function_textconv_arg_param, true)
        addExample("up, \"hello\"", R.string.function_textconv_example_up)
        addExample("cap, \"hello world\"", R.string.function_textconv_example_cap)
        addExample("n2w, 42", R.string.function_textconv_example_n2w)
        addExample("cut, \"hello\", 1, 3", R.string.function_textconv_example_cut)
        addExample("ell, \"hello world\", 5", R.string.function_textconv_example_ell)
        addExample("reg, \"hello\", \"l+\", L", R.string.function_textconv_example_reg)
        addExample("split, \"a,b,c\", \",\", 1", R.string.function_textconv_example_split)
        addExample("len, \"hello\"", R.string.function_textconv_example_len)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        try {
            val mode = arguments.next().toString().trim().lowercase(Locale.ROOT)
            // A null text argument is read as an empty string.
            val text = arguments.next()?.toString() ?: ""
            val locale = Locale.getDefault()
            return when (mode) {
                LOW_KEY -> TextFilter.apply(EnumSet.of(TextFilter.LO), text, locale)
                UP_KEY -> TextFilter.apply(EnumSet.of(TextFilter.UP), text, locale)
                CAP_KEY -> TextFilter.apply(EnumSet.of(TextFilter.CAP), text, locale)
                N2W_KEY -> TextFilter.apply(EnumSet.of(TextFilter.N2W), text, locale)
                ROMAN_KEY -> TextFilter.apply(EnumSet.of(TextFilter.ROMAN), text, locale)
                REVERSE_KEY -> TextFilter.apply(EnumSet.of(TextFilter.REV), text, locale)
                // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts
                // as 2.
                LENGTH_KEY -> text.length
                CUT_KEY -> {
                    var start = nextInt(arguments)
                    // A negative start counts from the end: -2 on "hello" becomes 3; then it is
                    // clamped into 0..length.
                    if (start < 0) start += text.length
                    start = start.coerceIn(0, text.length)
                    // Without a length the cut runs to the end of the text.
                    var end = if (arguments.hasNext()) start + nextInt(arguments) else text.length
                    // A negative length also measures from the end: "hello", 1, -1 gives end 0,
                    // which becomes 5 + (0 - 1) = 4, so the result is "ell", the same as length 3.
                    if (end < start) end = text.length + (end - start)
                    // The final clamp keeps end between start and the text length, so an oversized
                    // length just stops at the end.
                    text.substring(start, end.coerceIn(start, text.length))
                }
                ELLIPSIS_KEY -> {
                    val max = nextInt(arguments)
                    // With "hello world", 5 the text is cut to "hello" plus one ellipsis
                    // character; a text no longer than max, or a negative max, is returned
                    // unchanged.
                    if (text.length > max && max >= 0) text.substring(0, max) + "\u2026" else text
                }
                REGEXP_KEY -> {
                    // A missing pattern throws before compilation; a missing replacement means
                    // matches are deleted.
                    val pattern = nextString(arguments) ?: throw FunctionException("Missing pattern")
                    val replacement = nextString(arguments) ?: ""
                    try {
                        // A bad pattern or a bad group reference in the replacement throws here
                        // and is reported as an invalid expression.
                        Regex(pattern).replace(text, replacement)
                    } catch (e: Exception) {
                        throw FunctionException("Invalid expression: $pattern")
                    }
                }
                // Form encoding, so a space becomes "+".
                URL_KEY -> URLEncoder.encode(text, "UTF-8")
                SPLIT_KEY -> {
                    val separator = arguments.next()?.toString() ?: ""
                    val index = if (arguments.hasNext()) nextInt(arguments) else 0
                    // "a,b,c" split on "," with index 1 gives "b"; the index defaults to 0, and an
                    // index past the last part or below zero gives an empty string.
                    text.split(separator).getOrNull(index) ?: ""
                }
                else -> throw FunctionException("Invalid text conversion mode: $mode")
            }
        } catch (e: NoSuchElementException) {
            // Other exceptions pass through unchanged, such as the FunctionException for a missing
            // pattern.
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_text_module
    }

    companion object {
        private const val FID = "tc"
        private const val LOW_KEY = "low"
        private const val UP_KEY = "up"
        private const val CAP_KEY = "cap"
        private const val N2W_KEY = "n2w"
        private const val ROMAN_KEY = "roman"
        private const val REVERSE_KEY = "rev"
        private const val LENGTH_KEY = "len"
        private const val CUT_KEY = "cut"
        private const val ELLIPSIS_KEY = "ell"
        private const val REGEXP_KEY = "reg"
        private const val URL_KEY = "url"
        private const val SPLIT_KEY = "split"
    }
}
