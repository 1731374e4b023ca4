/*
 * Plain JUnit tests of the astronomy calculators against reference times. They cover sun events at
 * a central London location, the absence of a sunrise during polar day far north, and the full
 * moon's time, phase name, illumination and age. Computed times are compared within a tolerance
 * given in minutes rather than exactly.
 */
package org.lansaza.lib.astro.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import astro.AstroEvents;
import astro.MoonInfo;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;

public class AstroCalcTest {
    private static final DateTimeZone LONDON = DateTimeZone.forID("Europe/London");

    /**
     * Passes when the two instants are at most the given number of minutes apart: a tolerance of 3
     * allows up to 180000 ms, and the long literal keeps the product from overflowing int for
     * large tolerances.
     */
    private static void assertNear(DateTime expected, DateTime actual, int minutes) {
        long diff = Math.abs(expected.getMillis() - actual.getMillis());
        if (diff > minutes * 60000L) {
            throw new AssertionError("expected " + expected + " got " + actual);
        }
    }

    @Test
    public void londonMidsummerSunEvents() {
        DateTime time = new DateTime(2024, 6, 21, 10, 0, LONDON);
        AstroEvents events = new EventsCalc().calculate(time.toCalendar(Locale.UK), 51.5074, -0.1278);
        assertNear(new DateTime(2024, 6, 21, 4, 43, LONDON), events.getSunrise().getStart(), 3);
        assertNear(new DateTime(2024, 6, 21, 21, 21, LONDON), events.getSunset().getEnd(), 3);
        assertNear(new DateTime(2024, 6, 21, 13, 2, LONDON), events.getSolarNoon().getStart(), 2);
        assertNear(new DateTime(2024, 6, 21, 1, 2, LONDON), events.getMidnight().getStart(), 2);
        assertEquals(ZodiacSign.CANCER, new ZodiacCalc().calculate(time.toCalendar(Locale.UK)).getSign());
    }

    @Test
    public void polarDayHasNoSunrise() {
        DateTime time = new DateTime(2024, 6, 21, 12, 0, DateTimeZone.UTC);
        // At latitude 78.2 north the sun stays up all day around the solstice, so the calculator
        // gives no sunrise start.
        AstroEvents events = new EventsCalc().calculate(time.toCalendar(Locale.UK), 78.2, 15.6);
        assertNull(events.getSunrise().getStart());
    }

    @Test
    public void fullMoonAndPhase() {
        DateTime time = new DateTime(2024, 1, 20, 0, 0, DateTimeZone.UTC);
        AstroEvents events = new EventsCalc().calculate(time.toCalendar(Locale.UK), 0, 0);
        assertNear(new DateTime(2024, 1, 25, 17, 54, DateTimeZone.UTC), events.getFullMoon().getEnd(), 60);
        MoonInfo moon = SolarCalc.moonInfo(new DateTime(2024, 1, 25, 18, 0, DateTimeZone.UTC).getMillis());
        assertEquals(MoonPhaseName.FULL_MOON, moon.getPhaseName());
        // The third argument is the delta, so any illumination from 99 to 101 passes.
        assertEquals(100, moon.getIllumination(), 1);
        assertEquals(14, moon.getAge());
    }
}
