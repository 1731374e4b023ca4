/*
 * Robolectric tests of the calendar broker reading one day's events. A fake calendar provider
 * registered under the calendar authority serves a fixed list of instances, and the broker is
 * asked for that day through several filters and calendar names. Reads are asynchronous, so a
 * helper polls the broker until its queued query has been answered. The default Joda zone is set
 * to UTC before each test so that day boundaries line up with the fixture, and it is restored
 * afterwards together with the broker manager.
 */
package org.lansaza.lib.calendar

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Instances
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.AppConfig
import org.lansaza.lib.ContentUpdater
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BatteryBrokerTest
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.waitFor
import org.lansaza.watch.brokers.CalendarEventsBroker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Events of a day read by the calendar broker from the calendar provider, with its filters.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarEventsTest {

    companion object {
        // Days in UTC, the zone the test sets as the device's
        private val DAY = DateTime(2026, 3, 10, 0, 0, DateTimeZone.UTC)
        /**
         * Same instant as DAY; it is used for the all-day row, whose timezone column is UTC.
         */
        private val UTC_DAY = DAY

        /** title, begin, end, all day, calendar, timezone */
        val events = listOf(
            arrayOf<Any?>("Standup", DAY.plusHours(9).millis, DAY.plusHours(10).millis, 0, "Work", null),
            arrayOf<Any?>("Holiday", UTC_DAY.millis, UTC_DAY.plusDays(1).millis, 1, "Home", "UTC"),
            arrayOf<Any?>("Lunch", DAY.plusHours(12).millis, DAY.plusHours(13).millis, 0, "Home", null),
            arrayOf<Any?>("Party", DAY.plusHours(20).millis, DAY.plusHours(23).millis, 0, "Ann's", null),
            arrayOf<Any?>("Yesterday", DAY.minusHours(5).millis, DAY.minusHours(4).millis, 0, "Work", null),
            arrayOf<Any?>("Tomorrow", DAY.plusDays(1).plusHours(9).millis, DAY.plusDays(1).plusHours(10).millis, 0, "Work", null),
        )
    }

    /**
     * Instances between the begin and end given in the URI, as the calendar provider answers;
     * a selection keeps the calendars whose quoted names it holds.
     */
    class Calendar : ContentProvider() {
        override fun onCreate() = true

        /**
         * Reads the window from the last two path segments, begin then end, and returns each
         * fixture row that overlaps it by starting before the end and ending after the begin. A
         * window of the test day keeps Party, 20:00 to 23:00, but drops Yesterday, which ends at
         * 20:00 on the previous day.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            val begin = uri.pathSegments[uri.pathSegments.size - 2].toLong()
            val end = uri.pathSegments.last().toLong()
            val c = MatrixCursor(projection)
            events.forEachIndexed { i, e ->
                val named = selection.isNullOrEmpty() || selection.contains(DatabaseUtils.sqlEscapeString(e[4] as String))
                if ((e[1] as Long) < end && (e[2] as Long) > begin && named) {
                    // Columns are filled in the order the caller's projection lists them, with
                    // null for any column the fixture lacks; the event id is the row's index in
                    // the list.
                    c.addRow(projection!!.map {
                        when (it) {
                            Instances.EVENT_ID -> i.toLong()
                            Instances.TITLE -> e[0]
                            Instances.BEGIN -> e[1]
                            Instances.END -> e[2]
                            Instances.ALL_DAY -> e[3]
                            Instances.CALENDAR_DISPLAY_NAME -> e[4]
                            Instances.EVENT_TIMEZONE -> e[5]
                            else -> null
                        }
                    })
                }
            }
            return c
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Captured when the test instance is built, before setZone runs, so reset can restore the zone
     * that was the default.
     */
    private val zone = DateTimeZone.getDefault()

    @Before
    fun setZone() = DateTimeZone.setDefault(DateTimeZone.UTC)

    @After
    fun reset() {
        BrokerManager.reset()
        DateTimeZone.setDefault(zone)
    }

    /**
     * A read of a day not cached yet queues a query, answered after 500 ms without new queries
     * (a read in between postpones it), on the main thread.
     */
    private fun CalendarEventsBroker.read(filter: CalendarFilter, calendar: String? = null): List<String> {
        var titles = listOf<String>()
        waitFor("the events") {
            titles = getEvents(DAY, filter, calendar).map { it.title }
            // An empty result counts as not answered yet: the loop sleeps 700 ms, longer than the
            // 500 ms quiet period, before reading again, so its own reads do not keep postponing
            // the query.
            titles.isNotEmpty() || run { Thread.sleep(700); false }
        }
        return titles
    }

    @Test
    fun eventsOfTheDayAreReadFromTheProviderAndFiltered() {
        val app = RuntimeEnvironment.getApplication()
        BatteryBrokerTest.unbindableServices(app)
        Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Binding to the core and notification services is made to fail first, as in the battery
        // test, and the permission grant lets the broker query the fake provider.
        val broker = BrokerManager.getInstance(app).getBroker(BrokerType.CALENDAR) as CalendarEventsBroker

        // Sorted by start; the day before and the day after are left out
        assertEquals(listOf("Holiday", "Standup", "Lunch", "Party"), broker.read(CalendarFilter.NONE))
        assertEquals(listOf("Holiday"), broker.read(CalendarFilter.ALLDAY))
        assertEquals(listOf("Standup", "Lunch", "Party"), broker.read(CalendarFilter.EVENT))
        // "home" matches the Home calendar's events despite the different case.
        assertEquals(listOf("Holiday", "Lunch"), broker.read(CalendarFilter.NONE, "home"))

        // Only the calendars the settings name are read
        AppConfig.get(app).setSetting(AppConfig.CALENDAR_NAMES_KEY, "Work, Ann's")
        // With the setting naming two calendars, an empty calendar argument reads only those two,
        // and the fake provider's selection check drops the Home rows.
        assertEquals(listOf("Standup", "Party"), broker.read(CalendarFilter.NONE, ""))
    }

    @Test
    fun withoutCalendarPermissionNothingIsRead() {
        val app = RuntimeEnvironment.getApplication()
        BatteryBrokerTest.unbindableServices(app)
        Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR)
        val broker = BrokerManager.getInstance(app).getBroker(BrokerType.CALENDAR) as CalendarEventsBroker
        // The broker answers its query on the main thread and tells the flags' observers
        var answered = false
        // The subscription is made before the read so the update after the answered query is not
        // missed; once any emission carries the calendar flag, answered stays true.
        ContentUpdater.getInstance().observeFlags(0).subscribe { answered = answered || it.hasFlags(UpdateFlags.CALENDAR) }
        broker.getEvents(DAY, CalendarFilter.NONE, null)
        waitFor("the broker's answer") { answered }
        // Once the broker has answered, its result for the day is empty, and a second read gives
        // no titles.
        assertEquals(listOf<String>(), broker.getEvents(DAY, CalendarFilter.NONE, null).map { it.title })
    }
}
