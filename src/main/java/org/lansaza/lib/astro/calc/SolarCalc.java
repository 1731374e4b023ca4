package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import astro.AstroEvent;
import astro.MoonInfo;
import astro.SolarInfo;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.astro.names.MoonPhaseName;

/**
 * Civil dawn and dusk of the calendar's local day at a place, and the moon's phase at the
 * calendar's instant.
 */
public class SolarCalc {

    public SolarInfo calculate(Calendar cal, final double latitude, final double longitude) {
        long[] day = AstroMath.localDay(cal);
        DateTimeZone zone = AstroMath.zoneOf(cal);
        AstroMath.Function twilight = new AstroMath.Function() {
            @Override
            public double at(long millis) {
                return AstroMath.sunAltitude(millis, latitude, longitude) - AstroMath.CIVIL_TWILIGHT_ALTITUDE;
            }
        };
        DateTime dawn = toDateTime(AstroMath.findCrossing(twilight, day[0], day[1], true), zone);
        DateTime dusk = toDateTime(AstroMath.findCrossing(twilight, day[0], day[1], false), zone);
        return new SolarInfo(new AstroEvent(dawn, dawn), new AstroEvent(dusk, dusk), moonInfo(cal.getTimeInMillis()));
    }

    static MoonInfo moonInfo(long millis) {
        double elongation = AstroMath.elongation(millis);
        // Fraction lit from the phase angle, taken as the supplement of the elongation
        double illumination = (1 - AstroMath.cos(elongation)) / 2 * 100;
        int age = (int) Math.floor(elongation / 360d * AstroMath.SYNODIC_MONTH);
        return new MoonInfo(age, illumination, MoonPhaseName.fromElongation(elongation));
    }

    static DateTime toDateTime(long millis, DateTimeZone zone) {
        return millis < 0 ? null : new DateTime(millis, zone);
    }
}
