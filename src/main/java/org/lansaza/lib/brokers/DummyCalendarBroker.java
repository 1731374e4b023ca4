/*
 * Supplies randomly generated sample calendar events. Each distinct cache key gets between two and
 * nine events, built on the first request and then cached, so later requests with the same key
 * return the same array. Each DummyCalendarEvent derives its start time, names and colours from
 * its index, alternating between two fixed sets for even and odd ids.
 */
package org.lansaza.lib.brokers;

import android.graphics.Color;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarFilter;
import org.lansaza.watch.brokers.CalendarEventsBroker;

public class DummyCalendarBroker extends CalendarEventsBroker {

    private static final String TAG = AppLog.getTag(DummyCalendarBroker.class);

    private final HashMap<Integer, CalendarEvent[]> mCache = new HashMap<>();

    public DummyCalendarBroker(BrokerManager brokerManager, BrokerType type) {
        super(brokerManager);
    }

    @Override
    public CalendarEvent[] getEvents(DateTime startTime, CalendarFilter filter, String offset) {
        // The lock is not held while events are built. Two callers that miss on the same key can
        // therefore both build arrays, and the later put replaces the earlier one.
        synchronized (mCache) {
            CalendarEvent[] events = mCache.get(cacheKey(startTime, filter, offset));
            if (events != null) {
                return events;
            }
        }

        // Math.random() lies in [0,1), so count runs from 2 to 9; for example, 0.99 gives 2 + 7 =
        // 9.
        int count = 2 + (int) (Math.random() * 8);
        CalendarEvent[] eventsArgs = new CalendarEvent[count];
        for (int i = 0; i < count; i++) {
            eventsArgs[i] = new DummyCalendarEvent(i);
        }
        synchronized (mCache) {
            mCache.put(cacheKey(startTime, filter, offset), eventsArgs);
        }
        return eventsArgs;
    }

    public static class DummyCalendarEvent extends CalendarEvent {

        private int mId;
        private long mStart = 0;
        private final long mDuration;

        public DummyCalendarEvent(int id) {
            mId = id;
            // Event i starts 2i + 6 hours after midnight: id 0 at 06:00 and id 3 at 12:00.
            int seed = mId * 2 + 6;
            // Hours after the start of today, so the sample events fall on the day shown
            mStart = new DateTime().withTimeAtStartOfDay().plusHours(seed).getMillis();
            // Random length up to two hours, drawn once so the end time stays the same
            mDuration = (long) (Math.random() * (1000 * 60) * 120);
        }

        @Override
        public String getCalendarName() {
            return "Calendar " + ((mId % 2 == 0) ? "Foo" : "Bar");
        }

        @Override
        public int getCalendarColor() {
            return mId % 2 == 0 ? Color.YELLOW : Color.LTGRAY;
        }

        @Override
        public int getColor() {
            return mId % 2 == 0 ? Color.CYAN : Color.MAGENTA;
        }

        @Override
        public String getDescription() {
            return String.format("Event %d description", mId);
        }

        /**
         * zone is not used; new DateTime(millis) uses the default zone.
         */
        @Override
        public DateTime getEndTime(DateTimeZone zone) {
            return new DateTime(mStart + mDuration);
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public String getLocation() {
            return ((mId % 2 == 0) ? "Foo" : "Bar");
        }

        @Override
        public DateTime getStartTime(DateTimeZone zone) {
            return new DateTime(mStart);
        }

        @Override
        public String getTitle() {
            return "Title " + mId;
        }

    }
}
