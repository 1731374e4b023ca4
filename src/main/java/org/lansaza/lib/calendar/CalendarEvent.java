/*
 * Holds one calendar instance read from a cursor, whose columns are taken by position and must
 * follow CalendarQuery's projection order. The cursor constructor resolves the event's time zone,
 * caps text fields and forces opaque colors; start and end are then kept as DateTimes in that
 * zone. getStartTime and getEndTime convert to a caller-given zone and shift all-day events so
 * they land on whole local days. The URI getters turn the start time or event id into serialized
 * view intents, and sorting orders events by start instant.
 */
package org.lansaza.lib.calendar;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomApp;

/**
 * Container class for a calendar event with some helper methods.
 */
public class CalendarEvent implements Comparable<CalendarEvent> {

    private static final String TAG = AppLog.getTag(CalendarEvent.class);

    /**
     * These indexes must stay in step with EVENT_PROJECTION in CalendarQuery, or fields will be
     * read from the wrong columns.
     */
    private static final int PROJECTION_ID_INDEX          = 0;
    private static final int PROJECTION_BEGIN_INDEX       = 1;
    private static final int PROJECTION_END_INDEX         = 2;
    private static final int PROJECTION_TITLE_INDEX       = 3;
    private static final int PROJECTION_ALLDAY_INDEX      = 4;
    private static final int PROJECTION_LOCATION_INDEX    = 5;
    private static final int PROJECTION_DESC_INDEX        = 6;
    private static final int PROJECTION_COLOR_INDEX       = 7;
    private static final int PROJECTION_CALENDAR_INDEX    = 8;
    private static final int PROJECTION_CALENDAR_COLOR_INDEX = 9;
    private static final int PROJECTION_TIMEZONE_INDEX    = 10;

    // Maximum length kept for text fields
    private static final int MAX_CONTENT_LENGTH = 1024;
    private final DateTime mEnd;
    private final String   mLocation;
    private final String   mTitle;
    private final String   mCalendar;
    private final DateTime mStart;
    private final String   mDescription;

    private boolean mAllDay = false;
    private int mColor = 0;
    private int mCalendarColor = 0;
    private long mId = 0;
    /**
     * Used whenever the cursor's time zone column is empty; the constructor may replace it.
     */
    private DateTimeZone mTimeZone = DateTimeZone.getDefault();

    /**
     * Builds a sample event starting two hours and ending five hours after construction, with id 0
     * and not all-day.
     */
    protected CalendarEvent() {
        mStart = new DateTime().plusHours(2);
        mEnd = new DateTime().plusHours(5);
        mTitle = "Test Event";
        mCalendar = "Some Calendar";
        mLocation = "A random Location";
        mDescription = "Description of the test event";
    }

    CalendarEvent(Cursor cursor) {
        this.mId = cursor.getLong(PROJECTION_ID_INDEX);
        // Read before the time zone because the fallback below chooses UTC or the default zone
        // from isAllDay().
        this.mAllDay = cursor.getInt(PROJECTION_ALLDAY_INDEX) == 1;
        final String mTimeZoneId = cursor.getString(PROJECTION_TIMEZONE_INDEX);
        if (!TextUtils.isEmpty(mTimeZoneId)) {
            try {
                // DateTimeZone.forID throws IllegalArgumentException for an unknown id, which the
                // catch turns into a fallback zone instead of failing the whole event.
                mTimeZone = DateTimeZone.forID(mTimeZoneId);
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Invalid TimeZone " + mTimeZoneId, e);
                mTimeZone = isAllDay() ? DateTimeZone.UTC : DateTimeZone.getDefault();
            }
        }
        final long mStartTime = cursor.getLong(PROJECTION_BEGIN_INDEX);
        final long mEndTime = cursor.getLong(PROJECTION_END_INDEX);
        mStart = new DateTime(mStartTime, mTimeZone);
        mEnd = new DateTime(mEndTime, mTimeZone);

        // Avoid huge strings
        mTitle = sanitize(cursor.getString(PROJECTION_TITLE_INDEX));
        mLocation = sanitize(cursor.getString(PROJECTION_LOCATION_INDEX));
        mDescription = sanitize(cursor.getString(PROJECTION_DESC_INDEX));
        mCalendar = sanitize(cursor.getString(PROJECTION_CALENDAR_INDEX));
        // Sets the alpha byte to fully opaque, so an RGB value such as 0x3366CC becomes
        // 0xFF3366CC.
        mColor = cursor.getInt(PROJECTION_COLOR_INDEX) | 0xFF000000;
        mCalendarColor = cursor.getInt(PROJECTION_CALENDAR_COLOR_INDEX) | 0xFF000000;
    }

    @NonNull
    private String sanitize(String text) {
        // A null column becomes an empty string, so text getters never return null.
        if (text == null) {
            return "";
        }
        // Trims, then caps at 1024 characters; longer text is cut and ends with an ellipsis inside
        // that limit.
        return StringUtils.abbreviate(text.trim(), MAX_CONTENT_LENGTH);
    }

    /**
     * Reinterprets the wall-clock fields in the event's own zone and returns the given zone's
     * offset in milliseconds at that instant; since mStart and mEnd already carry mTimeZone, this
     * is the target zone's offset at the event time.
     */
    private int getZoneOffset(DateTime dateTime, DateTimeZone dateTimeZone) {
        // Get Timezone compensated datetime
        return dateTimeZone.getOffset(dateTime.withZoneRetainFields(mTimeZone));
    }

    @Override
    public int compareTo(@NonNull CalendarEvent event) {
        // Orders by start instant only, so two events with the same start compare as equal
        // whatever their other fields.
        return this.mStart.compareTo(event.mStart);
    }

    public String getCalendarName() {
        return mCalendar;
    }

    public int getCalendarColor() {
        return mCalendarColor;
    }

    public String getViewUri() {
        // Produces a calendar URI ending in time/ followed by the start in epoch milliseconds,
        // which opens the calendar at that moment.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, mStart.getMillis());
        Intent intent = new Intent("android.intent.action.VIEW").setData(builder.build());
        // In the service environment the intent is pinned to a fixed calendar activity component
        // instead of being resolved by the system.
        if (KustomApp.getEnvType().isService()) {
            intent.setComponent(new ComponentName("com.google.android.calendar", "com.android.calendar.AllInOneActivity"));
        }
        // The intent scheme string can be turned back into the full Intent, component included,
        // with Intent.parseUri.
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public int getColor() {
        return mColor;
    }

    public String getDescription() {
        return mDescription;
    }

    public DateTime getEndTime(DateTimeZone androidDateTimeZone) {
        // An all-day event ending at UTC midnight, viewed in UTC+2, first becomes 02:00 local;
        // subtracting the 7,200,000 ms offset gives 00:00, and the extra millisecond makes the
        // exclusive end fall at 23:59:59.999 of the last day.
        if (mAllDay) {
            // All-day events are shifted by the offset of the given timezone
            return mEnd.withZone(androidDateTimeZone)
                    .minusMillis(getZoneOffset(mEnd, androidDateTimeZone))
                    .minusMillis(1);
        } else {
            return mEnd.withZone(androidDateTimeZone);
        }
    }

    public String getDetailsUri() {
        // mId is the event id, not an instance id, so every occurrence of a recurring event opens
        // the same details page.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mId);
        Intent intent = new Intent("android.intent.action.VIEW").setData(uri);
        if (KustomApp.getEnvType().isService()) {
            intent.setComponent(new ComponentName("com.google.android.calendar", "com.android.calendar.event.LaunchInfoActivity"));
        }
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public long getId() {
        return mId;
    }

    public String getLocation() {
        return mLocation;
    }

    public DateTime getStartTime(DateTimeZone androidDateTimeZone) {

        // Same shift as getEndTime without the final millisecond: a UTC-midnight start viewed in
        // UTC+2 moves from 02:00 back to 00:00 local.
        if (mAllDay) {
            // All-day events are shifted by the offset of the given timezone
            return mStart.withZone(androidDateTimeZone)
                    .minusMillis(getZoneOffset(mStart, androidDateTimeZone));
        } else {
            return mStart.withZone(androidDateTimeZone);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    @Override
    public String toString() {
        // Uses the platform line separator so each field is printed on its own line.
        String nl = System.getProperty("line.separator");
        String display = super.toString() + nl;
        display += this.getClass().getName() + " {" + nl;
        display += " Start: " + this.mStart + nl;
        display += " End: " + this.mEnd + nl;
        display += " Title: " + this.mTitle + nl;
        display += " Location: " + this.mLocation + nl;
        display += " Desc: " + this.mDescription + nl;
        display += " Color: " + this.mColor + nl;
        display += " Calendar: " + this.mCalendar + nl;
        display += " Calendar Color: " + this.mCalendarColor + nl;
        display += "}";
        return display;
    }

}
