/*
 * Checks the rules that turn a moment into hand rotations, series counts and labels, text filter
 * output and update flags, all against one instant, 15:30:15 UTC. Rotate and SeriesMode read the
 * time through a TestKContext built on that instant. UpdateFlags.updateForTime is given pairs of
 * current and previous times directly.
 */
package org.lansaza.lib.options

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.TestKContext
import org.lansaza.lib.UpdateFlags
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.EnumSet
import java.util.Locale

/** The time rules that clock hands, series and text items rest on. */
@RunWith(RobolectricTestRunner::class)
class TimeRulesTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val at1530 = DateTime(2026, 3, 10, 15, 30, 15, DateTimeZone.UTC)
    private val kContext = TestKContext(ctx, at1530)

    @Test
    fun clockHandsTurnWithTheTime() {
        // 15:30:15 is 3.5042 turns of the 12-hour hand past 12, at 30 degrees an hour
        assertEquals(105.125f, Rotate.CLOCK_HOUR_SMOOTH.getRotation(kContext, 0f), 0.01f)
        // The stepped hour hand uses the hour of day without wrapping: 15 × 30 = 450.
        assertEquals(450f, Rotate.CLOCK_HOUR.getRotation(kContext, 0f), 0f)
        // The offset set on the module adds to the minute hand
        assertEquals(190f, Rotate.CLOCK_MINUTE.getRotation(kContext, 10f), 0f)
        // Seconds turn 6 degrees each, 15 × 6 = 90, and the minute hand above is 30 × 6 + 10.
        assertEquals(90f, Rotate.CLOCK_SECOND.getRotation(kContext, 0f), 0f)
        // FLIP_X and DEG270 ignore the passed offset of 45 and give fixed angles.
        assertEquals(0f, Rotate.FLIP_X.getRotation(kContext, 45f), 0f)
        assertEquals(270f, Rotate.DEG270.getRotation(kContext, 45f), 0f)
    }

    @Test
    fun seriesCountAndLabelTheirItems() {
        // H12 counts 12 and the day-of-month series 31, both ignoring the passed 5, which CUSTOM
        // returns as its count.
        assertEquals(12, SeriesMode.H12.getCount(kContext, 5))
        assertEquals(31, SeriesMode.DAY_OF_MONTH_NUM.getCount(kContext, 5))
        assertEquals(5, SeriesMode.CUSTOM.getCount(kContext, 5))
        // At hour 15 the 12-hour series points at 3, and minute 30 falls on step 6 of the
        // five-minute series.
        assertEquals(3, SeriesMode.H12.getCurrent(kContext, null))
        assertEquals(6, SeriesMode.MINS_5.getCurrent(kContext, null))
        // Labels derive from the index: 0 of H12 reads 12, step 6 of MINS_5 reads 6 × 5, and step
        // 7 of BATTERY_10 reads 7 × 10.
        assertEquals("12", SeriesMode.H12.getValue(0, kContext, null))
        assertEquals("30", SeriesMode.MINS_5.getValue(6, kContext, null))
        assertEquals("70", SeriesMode.BATTERY_10.getValue(7, kContext, null))
    }

    @Test
    fun textFiltersRunInTheirOrder() {
        val en = Locale.ENGLISH
        // LO lowercases before CAP capitalises, so ABC becomes abc, then Abc.
        assertEquals("Abc", TextFilter.apply(EnumSet.of(TextFilter.CAP, TextFilter.LO), "ABC", en))
        assertEquals("cba", TextFilter.apply(EnumSet.of(TextFilter.REV, TextFilter.NS), "a b c", en))
        assertEquals("XIV", TextFilter.apply(EnumSet.of(TextFilter.ROMAN), "14", en))
        // A null text gives an empty string.
        assertEquals("", TextFilter.apply(EnumSet.of(TextFilter.UP), null, en))
    }

    @Test
    fun aTimeTickAddsTheFlagsOfWhatChanged() {
        val second = UpdateFlags().apply { updateForTime(ctx, UpdateFlags.NONE_FLAGS, at1530, at1530.minusSeconds(1)) }
        assertTrue(second.hasFlags(UpdateFlags.TICK_SECOND))
        assertFalse(second.hasFlags(UpdateFlags.TICK_MINUTE))

        // 15:00:00 against 14:59:59 crosses both a minute and an hour boundary.
        val at1500 = at1530.withMinuteOfHour(0).withSecondOfMinute(0)
        val hour = UpdateFlags().apply { updateForTime(ctx, UpdateFlags.NONE_FLAGS, at1500, at1500.minusSeconds(1)) }
        assertTrue(hour.hasFlags(UpdateFlags.TICK_MINUTE))
        assertTrue(hour.hasFlags(UpdateFlags.TICK_HOUR))

        // A previous time 200 ms later lies in the same second, so no flag is set.
        val sameSecond = UpdateFlags().apply { updateForTime(ctx, UpdateFlags.NONE_FLAGS, at1530, at1530.plusMillis(200)) }
        assertEquals(0L, sameSecond.flags)

        // A day apart sets every flag.
        val newDay = UpdateFlags().apply { updateForTime(ctx, UpdateFlags.NONE_FLAGS, at1530, at1530.minusDays(1)) }
        assertTrue(newDay.hasFlags(UpdateFlags.ALL))
    }
}
