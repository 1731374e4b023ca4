package org.lansaza.watch.brokers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.Subject;
import io.reactivex.rxjava3.subjects.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarEventReader;
import org.lansaza.lib.calendar.CalendarFilter;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppSchedulers;
import org.lansaza.lib.utils.MathUtils;

/**
 * Serves calendar events from a cache keyed by date, filter and calendar. A missing or invalidated
 * entry triggers an asynchronous query; results are stored and CALENDAR_ALIAS_FLAGS is notified so
 * callers read again.
 */
public class CalendarEventsBroker extends Broker {
    private static final String LOG_TAG = AppLog.getTag(CalendarEventsBroker.class);

    private static final int MAX_RETRIES = 6;
    private static final long DEBOUNCE_MS = 500;

    /**
     * Lookups and eviction also lock on this map, so a scan in evictEntries never interleaves with
     * a lookup in getEvents.
     */
    @SuppressLint("UseSparseArrays")
    private final ConcurrentHashMap<Integer, CacheEntry> cache = new ConcurrentHashMap<>();
    private Disposable subscription;
    private final Subject<CalendarQuery> queryRequests = e_2.<CalendarQuery>S8().Q8();

    /**
     * Any change to the observed calendar data invalidates every entry (force = true) and
     * notifies, so the next read queues a fresh query.
     */
    private final ContentObserver calendarObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // Routes both overloads through the same eviction path.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            evictEntries(true);
            notifyChange(UpdateFlags.CALENDAR_ALIAS_FLAGS);
        }
    };


    /**
     * A null date means the current moment, with its own start offset; a set date is used as
     * given. filter must be non-null, because cacheKey calls filter.toString().
     */
    @Event
    public static class CalendarQuery {
        private final CalendarFilter filter;
        private final String calendarId;
        private final DateTime date;

        CalendarQuery(DateTime date, CalendarFilter filter, String calendarId) {
            this.filter = filter;
            this.calendarId = calendarId;
            this.date = date;
        }

        private long computeStartMillis() {
            DateTime date = this.date != null ? this.date : new DateTime();
            return date.N1(1)
                    .b2(this.date != null ? 0 : 6)
                    .p();
        }

        private long computeEndMillis() {
            DateTime date = this.date != null ? this.date : new DateTime();
            return date.R3()
                    .f0(1)
                    .p();
        }

        private boolean matchesCalendar(@NonNull CalendarEvent e) {
            // calendarId is also used as a regular expression; a pattern that fails to compile
            // throws PatternSyntaxException out of buildResult.
            return StringUtils.isEmpty(calendarId) || StringUtils.equalsIgnoreCase(calendarId, e.getCalendarName()) || e.getCalendarName().matches(calendarId);
        }

        private boolean matchesFilter(@NonNull CalendarEvent e) {
            // NONE keeps every event, ALLDAY keeps only all-day events, EVENT keeps only timed
            // events; any other filter value keeps nothing.
            return filter == CalendarFilter.NONE ||
                    (filter == CalendarFilter.ALLDAY && e.isAllDay()) ||
                    (filter == CalendarFilter.EVENT && !e.isAllDay());
        }

        /**
         * Picks this query's events from the list shared by the whole batch, sorts them by
         * CalendarEvent's natural order, and caches them for one minute in debug builds or one day
         * otherwise.
         */
        public CacheEntry buildResult(List<CalendarEvent> events) {
            List<CalendarEvent> buffer = new ArrayList<>();

            DateTime today = this.date != null ? this.date.R3() : new DateTime();

            org.joda.time.base.c_2 interval = this.date != null
                    ? today.N1(1).h0(1)
                    : today.b2(6);

            for (CalendarEvent e : events) {
                if (matchesFilter(e) && matchesCalendar(e)) {
                    DateTime eventStart = e.getStartDate(today.z2());
                    DateTime eventEnd = e.getEndDate(today.z2());

                    // Skips events for which interval.D(start) or today.k0(end) holds.
                    if (interval.D(eventStart) || today.k0(eventEnd)) {
                        continue;
                    }
                    buffer.add(e);
                }
            }
            Collections.sort(buffer);
            return new CacheEntry(this, buffer.toArray(new CalendarEvent[0]), BuildEnv.isDebug() ? DateTimeConstants.MILLIS_PER_MINUTE : DateTimeConstants.MILLIS_PER_DAY);
        }

        public DateTime getDate() {
            return date;
        }

        public int getKey() {
            return cacheKey(date, filter, calendarId);
        }

        @Override
        public String toString() {
            return String.format("DATE:%s/FILTER:%s/CALENDAR:%s", date, filter, calendarId);
        }
    }

    private static DateTime dateOf(CacheEntry entry) {
        return entry.date;
    }

    /**
     * Expiry counts from the last getEvents call, not from creation. An entry with a null date
     * never expires; it can only be invalidated.
     */
    private static class CacheEntry {

        private final CalendarEvent[] events;
        private final int key;
        private final long maxAgeMillis;
        /**
         * An invalidated entry still returns its old events until a new result with the same key
         * replaces it.
         */
        private boolean invalidated = false;
        private long lastAccessMillis;
        private final DateTime date;

        CacheEntry(CalendarQuery query, CalendarEvent[] events, long maxAgeMillis) {
            this.key = query.getKey();
            this.date = query.getDate();
            this.maxAgeMillis = maxAgeMillis;
            this.events = events;
            this.lastAccessMillis = System.currentTimeMillis();
        }

        public boolean isInvalidated() {
            return invalidated;
        }

        public boolean isExpired() {
            // Example: with maxAgeMillis 86,400,000, an entry last read at time t expires after t
            // + 86,400,000 ms.
            return date != null && System.currentTimeMillis() - lastAccessMillis > maxAgeMillis;
        }

        public CalendarEvent[] getEvents() {
            lastAccessMillis = System.currentTimeMillis();
            return events;
        }

        public int getKey() {
            return key;
        }

        void invalidate() {
            this.invalidated = true;
        }
    }

    /**
     * Builds a key from year * 1000 + date.B2(), the filter name and calendarId. For a date in
     * 2024 this starts at 2024000 + B2(). A null date contributes "0", and a null calendarId
     * appends "null".
     */
    protected static int cacheKey(DateTime date, CalendarFilter filter, String calendarId) {
        String baseKey = "";
        if (date != null) {
            baseKey += date.getYear() * 1000 + date.B2();
        } else {
            baseKey += 0;
        }
        baseKey += filter.toString();
        baseKey += calendarId;
        return baseKey.hashCode();
    }

    private static long startMillisOf(CalendarQuery query) {
        return query.computeStartMillis();
    }

    private static long endMillisOf(CalendarQuery query) {
        return query.computeEndMillis();
    }

    public CalendarEventsBroker(BrokerManager bm) {
        super(bm);
    }

    /**
     * Collects requests on the io scheduler into lists bounded by DEBOUNCE_MS (500 ms) and stores
     * results on the main thread. An error ends this subscription; getEvents subscribes again once
     * it is disposed.
     */
    private Disposable subscribeToQueries() {
        return queryRequests.A4(AppSchedulers.ioScheduler())
                .T(queryRequests.F1(DEBOUNCE_MS,TimeUnit.MILLISECONDS))
                .Y3(calendarQueries -> queryCalendars(calendarQueries))
                .A4(AndroidSchedulers.mainThread())
                .subscribe(
                        processedEvents -> storeResults(processedEvents),
                        error -> {
                            onQueryError(error);
                        }
                );
    }

    /**
     * Makes one provider read per batch and builds every query's result from the same event list.
     */
    private List queryCalendars(List<CalendarQuery> calendarQueries) throws Throwable {
        long startMillis = Long.MAX_VALUE;
        long endMillis = Long.MIN_VALUE;
        for (CalendarQuery query : calendarQueries) {
            long start = startMillisOf(query);
            long end = endMillisOf(query);
            startMillis = Math.min(startMillis, end);
            endMillis = Math.max(endMillis, start);
        }

        List<CalendarEvent> events = new ArrayList<>();
        // The limit is 100 per query, kept within 200..2000: 1 query gives 200, 5 give 500, 30
        // give 2000.
        int maxItems = MathUtils.clampInt(200, 2000, calendarQueries.size() * 100);

        new CalendarEventReader(getContext())
                .setBeginTime(startMillis)
                .setEndTime(endMillis)
                .setLimit(maxItems)
                .query(events);
        List<CacheEntry> entries = new ArrayList<>();
        for (CalendarQuery query : calendarQueries) {
            entries.add(query.buildResult(events));
        }
        return entries;
    }

    /**
     * Runs on the main thread. put replaces any invalidated entry with the same key, and one
     * notification covers the whole batch.
     */
    private void storeResults(List cacheEntries) throws Throwable {
        for (CacheEntry e : (List<CacheEntry>) cacheEntries) {
            cache.put(e.getKey(), e);
        }

        notifyChange(UpdateFlags.CALENDAR_ALIAS_FLAGS);
    }

    private static void onQueryError(Throwable error) throws Throwable {
        AppLog.warnWithException(LOG_TAG, "Unable to query calendar", error);
    }

    @Override
    protected void release() {
        // Disposing first stops late results from refilling the cache after eviction.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        evictEntries(false);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        try {
            ContentResolver cr = getContext().getContentResolver();
            // Both branches require Permission.BLUETOOTH. Any exception from registering or
            // unregistering is swallowed.
            if (!visible && Permission.BLUETOOTH.hasAllPermissions(getContext())) {
                evictEntries(false);
                cr.unregisterContentObserver(calendarObserver);
            } else if (Permission.BLUETOOTH.hasAllPermissions(getContext())) {
                cr.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, calendarObserver);
                cr.registerContentObserver(w2.a_2.b_2.a, true, calendarObserver);
                cr.registerContentObserver(w2.a_2.c_2.a, true, calendarObserver);
            }
        } catch (Exception Ex) {
            // ignored
        }
    }

    /**
     * Removes expired entries. Surviving entries are invalidated when force is set, in debug
     * builds, or when their date is null. Removals happen after the scan.
     */
    public void evictEntries(boolean force) {
        ArrayList<Integer> removeEntries = new ArrayList<>();

        synchronized (cache) {
            for (Map.Entry<Integer, CacheEntry> e : cache.entrySet()) {
                CacheEntry cacheEntry = e.getValue();
                if (cacheEntry.isExpired()) {
                    removeEntries.add(e.getKey());
                    continue;
                }

                if (BuildEnv.isDebug() || force || dateOf(cacheEntry) == null) {
                    cacheEntry.invalidate();
                }
            }

            for (int key : removeEntries) {
                cache.remove(key);
            }
        }
    }

    /**
     * Returns right away with cached events, which may be stale, or with an empty array. A missing
     * or invalidated entry queues a query, and its result arrives later through notifyChange.
     */
    public CalendarEvent[] getEvents(DateTime date, CalendarFilter filter, String calendarId) {
        CacheEntry entry;
        synchronized (cache) {
            entry = cache.get(cacheKey(date, filter, calendarId));
        }
        if (entry == null || entry.isInvalidated()) {
            CalendarQuery query = new CalendarQuery(date, filter, calendarId);

            // Covers the first call, the state after release(), and a subscription ended by an
            // error.
            if (subscription == null || subscription.isDisposed()) {
                subscription = subscribeToQueries();
            }

            queryRequests.onNext(query);
        }

        if (entry != null) {
            return entry.getEvents();
        } else {
            return new CalendarEvent[]{};
        }
    }
}
