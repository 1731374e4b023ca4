/*
 * Evaluates "ci" by reading up to five positional arguments (key, index, date, filter, calendar)
 * in that order, asking the calendar broker for the matching events and returning their count or
 * one field of the event at the index. Tracking records the calendar flag and a minute tick.
 * Reading events needs the calendar permission, which getPermission reports.
 */
package org.lansaza.lib.parser.functions

import org.joda.time.DateTime
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.calendar.CalendarFilter
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.permission.Permission
import org.lansaza.watch.brokers.CalendarEventsBroker
import java.util.EnumSet
import java.util.Locale

/**
 * Parser function "ci" reads calendar events: the count, or a field of the event at an index
 * (title, description, location, start, end, all day, color, calendar name), from the upcoming
 * events or those of a date, optionally only all-day or timed events of matching calendars.
 */
class CalendarFunction : DocumentedFunction(FID, R.string.function_calendar_title, R.string.function_calendar_desc, 1, 5) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_calendar_arg_type, false)
        addArgument(ArgType.NUMBER, "index", R.string.function_calendar_arg_index, true)
        addArgument(ArgType.DATE, "date", R.string.function_dateformat_arg_date, true)
        addArgument(ArgType.OPTION, "filter", R.string.function_calendar_arg_filter, true)
        addArgument(ArgType.TEXT, "calendar", R.string.function_calendar_arg_calendar, true)
        addExample("title, 0", R.string.function_calendar_example_title)
        addFormattedExample("\$df(hh:mm, ci(start, 0))\$", R.string.function_calendar_example_start)
        addExample("count, 0, a0d", R.string.function_calendar_example_count)
        addValuesExample("\$ci(title, 0, a0d, allday)\$", R.string.function_calendar_example_filter, EnumSet.allOf(CalendarFilter::class.java))
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.CALENDAR)
            c.addUpdateFlag(UpdateFlags.TICK_MINUTE)
        }
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        // The index defaults to 0; a fractional index is rounded, so 1.6 selects the event at 2.
        val index = parseOptionalIntArgument(arguments, 0)
        // A given date is parsed against the current time and moved to the start of its day, so
        // "a0d" is today at 00:00 and "a1d" tomorrow at 00:00; with no date the broker gets null.
        val date: DateTime? = if (arguments.hasNext()) {
            parseDate(arguments.next(), c, c.getDateTime()).withTimeAtStartOfDay()
        } else null
        // A missing or empty filter means NONE; a name is uppercased before the lookup, so
        // "allday" is looked up as "ALLDAY", and an unknown name becomes a FunctionException.
        val filter = nextString(arguments)?.takeIf { it.isNotEmpty() }?.let {
            try {
                CalendarFilter.valueOf(it.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                throw FunctionException("Invalid calendar filter: $it")
            }
        } ?: CalendarFilter.NONE
        val calendar = nextString(arguments) ?: ""
        val broker = c.getKContext().getBroker(BrokerType.CALENDAR) as CalendarEventsBroker
        val events = broker.getEvents(date, filter, calendar)
        // The count is answered before the index is used, so it reads 0 when there are no events.
        if (param == COUNT_KEY) {
            return events.size
        }
        // An index outside the list, negative included, gives "" rather than an error, even when
        // the key is unknown.
        val event = events.getOrNull(index) ?: return ""
        val zone = c.getDateTime().zone
        return when (param) {
            TITLE_KEY -> event.title ?: ""
            DESCRIPTION_KEY -> event.description ?: ""
            LOCATION_KEY -> event.location ?: ""
            START_KEY -> event.getStartTime(zone)
            END_KEY -> event.getEndTime(zone)
            ALL_DAY_KEY -> if (event.isAllDay) 1 else 0
            // The color is printed as eight uppercase hex digits, so 0xFF2196F3 becomes
            // "#FF2196F3".
            COLOR_KEY -> String.format("#%08X", event.color)
            CALENDAR_NAME_KEY -> event.calendarName ?: ""
            else -> throw FunctionException("Invalid calendar parameter: $param")
        }
    }

    override fun getPermission(): Permission? {
        return Permission.CALENDAR
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_permission_calendar
    }

    companion object {
        private const val FID = "ci"
        private const val COUNT_KEY = "count"
        private const val TITLE_KEY = "title"
        private const val DESCRIPTION_KEY = "desc"
        private const val LOCATION_KEY = "loc"
        private const val START_KEY = "start"
        private const val END_KEY = "end"
        private const val ALL_DAY_KEY = "allday"
        private const val COLOR_KEY = "color"
        private const val CALENDAR_NAME_KEY = "cname"
    }
}
