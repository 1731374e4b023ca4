package org.lansaza.lib.parser.functions

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "df" formats a date with a date pattern ("hh:mm", "EEE", "dd MMM"). The date is
 * the current time or the optional second argument (a date, epoch seconds or a chain such as
 * "r1d"). The pattern "S" gives the date in epoch seconds, as a number.
 */
class DateFormatFunction : DocumentedFunction(FID, R.string.function_dateformat_title, R.string.function_dateformat_desc, 1, 2) {

    init {
        addArgument(ArgType.TEXT, "format", R.string.function_dateformat_arg_format, false)
        addArgument(ArgType.DATE, "date", R.string.function_dateformat_arg_date, true)
        addExample("hh:mm", R.string.function_dateformat_example_time)
        addExample("\"EEE, dd MMM\"", R.string.function_dateformat_example_day)
        addExample("S", R.string.function_dateformat_example_seconds)
        addExample("EEE, r1d", R.string.function_dateformat_example_yesterday)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        val format = if (arguments.hasNext()) arguments.next()?.toString() ?: "" else ""
        if (format.isEmpty()) {
            throw DocumentedFunction.FunctionException("Invalid date format")
        }
        if (c.isTrackingFlags()) {
            // Seconds in the pattern tick every second, any other pattern every minute
            c.addUpdateFlag(if (format.contains('s') || format == SECONDS_KEY) UpdateFlags.TICK_SECOND else UpdateFlags.TICK_MINUTE)
        }
        val now = c.getDateTime()
        val date: DateTime = if (arguments.hasNext()) parseDate(arguments.next(), c, now) else now
        if (format == SECONDS_KEY) {
            return date.millis / 1000L
        }
        try {
            return DateTimeFormat.forPattern(format).withLocale(Locale.getDefault()).print(date)
        } catch (e: IllegalArgumentException) {
            throw DocumentedFunction.FunctionException("Invalid date format: $format")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_changelog
    }

    companion object {
        private const val FID = "df"
        private const val SECONDS_KEY = "S"
    }
}
