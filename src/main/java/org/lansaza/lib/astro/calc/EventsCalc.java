package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import astro.AstroEvent;
import astro.AstroEvents;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Rise, set and transits of the sun and the moon over the calendar's local day at a place, and the
 * first full moon after the calendar's instant.
 */
public class EventsCalc {

    public AstroEvents calculate(Calendar cal, final double latitude, final double longitude) {
        long[] day = AstroMath.localDay(cal);
        DateTimeZone zone = AstroMath.zoneOf(cal);

        AstroMath.Function sunUp = new AstroMath.Function() {
            @Override
            public double at(long millis) {
                return AstroMath.sunAltitude(millis, latitude, longitude) - AstroMath.SUN_RISE_ALTITUDE;
            }
        };
        AstroMath.Function moonUp = new AstroMath.Function() {
            @Override
            public double at(long millis) {
                return AstroMath.moonAltitude(millis, latitude, longitude) - AstroMath.moonRiseAltitude(millis);
            }
        };
        // sin of the hour angle goes from - to + at the upper transit (cos > 0) and from + to - at
        // the lower one (cos < 0)
        AstroMath.Function sunUpper = transit(longitude, true, true);
        AstroMath.Function sunLower = transit(longitude, true, false);
        AstroMath.Function moonUpper = transit(longitude, false, true);

        return new AstroEvents(
                instant(AstroMath.findCrossing(sunUp, day[0], day[1], true), zone),
                instant(AstroMath.findCrossing(sunUp, day[0], day[1], false), zone),
                instant(AstroMath.findCrossing(sunUpper, day[0], day[1], true), zone),
                instant(AstroMath.findCrossing(sunLower, day[0], day[1], false), zone),
                instant(AstroMath.findCrossing(moonUp, day[0], day[1], true), zone),
                instant(AstroMath.findCrossing(moonUp, day[0], day[1], false), zone),
                instant(AstroMath.findCrossing(moonUpper, day[0], day[1], true), zone),
                instant(nextFullMoon(cal.getTimeInMillis()), zone));
    }

    /**
     * A function whose zero crossing is a meridian transit: upward for the upper transit, downward
     * for the lower one; the other crossing is pushed off zero so it is not found.
     */
    private static AstroMath.Function transit(final double longitude, final boolean sun, final boolean upper) {
        return new AstroMath.Function() {
            @Override
            public double at(long millis) {
                double[] radec = sun ? AstroMath.sunEquatorial(millis) : AstroMath.moonEquatorial(millis);
                double h = AstroMath.hourAngle(millis, longitude, radec);
                double s = AstroMath.sin(h);
                boolean near = upper ? AstroMath.cos(h) > 0 : AstroMath.cos(h) < 0;
                if (near) {
                    return s;
                }
                // Far side of the sky: hold the sign the search does not look for
                return upper ? -1 : 1;
            }
        };
    }

    /** First time after millis the moon's elongation from the sun reaches 180 degrees. */
    static long nextFullMoon(long millis) {
        double rate = 360d / AstroMath.SYNODIC_MONTH / AstroMath.DAY_MS;
        double ahead = AstroMath.norm360(180 - AstroMath.elongation(millis));
        long t = millis + (long) (ahead / rate);
        // Newton steps on the elongation, at its mean rate
        for (int i = 0; i < 5; i++) {
            double diff = AstroMath.elongation(t) - 180;
            t -= (long) (diff / rate);
        }
        return t;
    }

    private static AstroEvent instant(long millis, DateTimeZone zone) {
        DateTime time = SolarCalc.toDateTime(millis, zone);
        return new AstroEvent(time, time);
    }
}
