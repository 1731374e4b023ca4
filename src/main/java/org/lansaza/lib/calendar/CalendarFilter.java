package org.lansaza.lib.calendar;

/**
 * Which calendar events a query keeps: all, only all-day events, or only timed events.
 */
public enum CalendarFilter {
    NONE,
    ALLDAY,
    EVENT
}
