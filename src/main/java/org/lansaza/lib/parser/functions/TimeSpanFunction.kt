package org.lansaza.lib.parser.functions

import org.joda.time.DateTime
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.utils.MathUtils
import org.ocpsoft.prettytime.PrettyTime
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Parser function "tf" formats a time span: from now to a date (a date or a chain such as "1w"),
 * or a number of seconds. Without a format the span reads as words ("2 hours"). In a format, D,
 * H, M and S give the whole span in days, hours, minutes and seconds; d, h, m and s the part left
 * after the larger units (doubled letters pad to two digits); text in single quotes is kept.
 */
class TimeSpanFunction : DocumentedFunction(FID, R.string.function_timespan_title, R.string.function_timespan_desc, 1, 2) {

    init {
        addArgument(ArgType.DATE, "date", R.string.function_timespan_arg_date, false)
        addArgument(ArgType.TEXT, "format", R.string.function_timespan_arg_format, true)
        addExample("0h0m0sa1d", R.string.function_timespan_example_midnight)
        addExample("3600", R.string.function_timespan_example_seconds)
        addExample("a2h, hh:mm", R.string.function_timespan_example_format)
        addExample("1w, D", R.string.function_timespan_example_days)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (!arguments.hasNext()) {
            throw DocumentedFunction.FunctionException("Invalid number of arguments")
        }
        val arg = arguments.next()
        val format = if (arguments.hasNext()) arguments.next()?.toString() ?: "" else ""
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(if (format.contains('s') || format.contains('S')) UpdateFlags.TICK_SECOND else UpdateFlags.TICK_MINUTE)
        }
        val now = c.getDateTime()
        val seconds: Long = when {
            arg is Number -> arg.toLong()
            arg !is DateTime && arg != null && MathUtils.isNumeric(arg.toString().trim()) ->
                arg.toString().trim().toDouble().toLong()
            else -> (parseDate(arg, c, now).millis - now.millis) / 1000L
        }
        if (format.isEmpty()) {
            val base = Date(0)
            return PrettyTime(base, Locale.getDefault()).formatDuration(Date(abs(seconds) * 1000L))
        }
        return format(format, seconds)
    }

    private fun format(format: String, span: Long): String {
        val sign = if (span < 0) "-" else ""
        val total = abs(span)
        val sb = StringBuilder()
        var i = 0
        while (i < format.length) {
            val ch = format[i]
            if (ch == '\'') {
                val end = format.indexOf('\'', i + 1)
                sb.append(if (end < 0) format.substring(i + 1) else format.substring(i + 1, end))
                i = if (end < 0) format.length else end + 1
                continue
            }
            var count = 1
            while (i + count < format.length && format[i + count] == ch) count++
            val value: Long? = when (ch) {
                'D' -> total / 86400
                'H' -> total / 3600
                'M' -> total / 60
                'S' -> total
                'd' -> total / 86400
                'h' -> total / 3600 % 24
                'm' -> total / 60 % 60
                's' -> total % 60
                else -> null
            }
            if (value == null) {
                sb.append(format, i, i + count)
            } else {
                sb.append(value.toString().padStart(count, '0'))
            }
            i += count
        }
        return sign + sb.toString()
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_changelog
    }

    companion object {
        private const val FID = "tf"
    }
}
