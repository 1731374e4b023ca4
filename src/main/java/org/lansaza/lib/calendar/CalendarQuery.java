/*
 * Reads event instances from the platform calendar provider for a time window set through chained
 * setters, and appends one CalendarEvent per row to a caller-supplied list. The query is skipped
 * when calendar permission is missing, filtered to the calendar display names in AppConfig when
 * any are configured, sorted by begin time and capped by the limit. Begin and end default to 0, so
 * setBeginTime and setEndTime should be called before query. Query failures leave the list as it
 * was.
 */
package org.lansaza.lib.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.lansaza.config.AppConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.permission.Permission;

public class CalendarQuery {

    private static final String LOG_TAG = AppLog.getTag(CalendarQuery.class);

    /**
     * Column order here defines the positional indexes CalendarEvent reads, so reordering either
     * side breaks parsing.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.EVENT_COLOR,
            CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
            CalendarContract.Instances.CALENDAR_COLOR,
            CalendarContract.Instances.EVENT_TIMEZONE,
    };
    private final Context context;
    private long beginTime = 0;
    private long endTime = 0;
    /**
     * Appended into the sort order as a LIMIT clause, so 100 yields an order of begin ascending
     * limited to 100 rows.
     */
    private int limit = 100;

    public CalendarQuery(Context context) {
        this.context = context;
    }

    /**
     * The list is appended to, never cleared, so repeated calls on the same list accumulate
     * events.
     */
    public void query(final List<CalendarEvent> eventList) {

        final long queryTime = System.currentTimeMillis();

        // User permission to this module is not granted
        if (!Permission.CALENDAR.hasAllPermissions(context)) {
            return;
        }

        final ContentResolver resolver = context.getContentResolver();

        StringBuilder clauses = new StringBuilder();

        // Restrict instances to the configured time range
        final Uri.Builder instancesBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the window as two path segments, begin then end in epoch
        // milliseconds; only instances in that range are returned.
        ContentUris.appendId(instancesBuilder, this.beginTime);
        ContentUris.appendId(instancesBuilder, this.endTime);

        // Select from configured calendars
        String[] configuredCalendars = AppConfig.Companion.get(context).getCalendarNames();
        // With no configured names the selection stays empty and all calendars are queried.
        if (configuredCalendars.length > 0) {
            clauses.append(!TextUtils.isEmpty(clauses) ? clauses + " AND (" : "(");
            for (int i = 0; i < configuredCalendars.length; i++) {
                if (i > 0) {
                    clauses.append(" OR ");
                }
                // For the names Work and Home the loop builds ((calendar_displayName = 'Work') OR
                // (calendar_displayName = 'Home')); sqlEscapeString quotes each name so quotes in
                // it cannot break the clause.
                clauses.append(
                        String.format("(%s = %s)",
                                CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                                DatabaseUtils.sqlEscapeString(configuredCalendars[i]))
                );
            }
            clauses.append(")");
        }
        Cursor instancesCursor = null;
        try {
            // Query the Cursor for getting the events
            instancesCursor = resolver.query(
                    instancesBuilder.build(), EVENT_PROJECTION,
                    clauses.toString(), null,
                    CalendarContract.Instances.BEGIN + " ASC LIMIT " + this.limit);

        } catch (NullPointerException ignore) {

        } catch (SQLiteException e) {
            // On failure the cursor stays null, so nothing is added to the list.
            AppLog.warn(LOG_TAG, "Query failed: " + e.getMessage());
        }

        if (instancesCursor != null) {
            // Now, iterate over the cursor to store data into nextCalendarEvent
            instancesCursor.moveToPosition(-1);
            // Rows arrive in begin order, so the list receives events in start order after any it
            // already held.
            while (instancesCursor.moveToNext()) {
                final CalendarEvent nextCalendarEvent = new CalendarEvent(instancesCursor);
                eventList.add(nextCalendarEvent);
            }
            // Closed after all rows are read, since each CalendarEvent copies its values out of
            // the cursor during construction.
            instancesCursor.close();
        }

        DateTime beginTimeDate = new DateTime(this.beginTime);
        DateTime endTimeDate = new DateTime(this.endTime);
        System.currentTimeMillis();
        eventList.size();

    }

    /**
     * Each setter returns this so a query can be configured in one chained expression.
     */
    public CalendarQuery setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public CalendarQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public CalendarQuery setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }
}
