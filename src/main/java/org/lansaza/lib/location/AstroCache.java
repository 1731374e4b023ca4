/*
 * Computes sun, moon, event, planet and zodiac results for one fixed instant and keeps each result
 * after it is first computed. Each lazy getter runs its calculator while holding the instance
 * lock, so concurrent callers share one computation per result. Until updateLocation has run, the
 * calculations use coordinates 0,0. When updateLocation sees a move or a zone change, it clears
 * every cached result under the same lock, and the next getter recomputes with the new
 * coordinates.
 */
package org.lansaza.lib.location;

import java.util.Calendar;
import java.util.Locale;

import astro.AstroEvents;
import astro.MoonInfo;
import astro.PlanetsInfo;
import astro.SolarInfo;
import astro.ZodiacInfo;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.astro.calc.EventsCalc;
import org.lansaza.lib.astro.calc.PlanetsCalc;
import org.lansaza.lib.astro.calc.SolarCalc;
import org.lansaza.lib.astro.calc.ZodiacCalc;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.UnitHelper;

@SuppressWarnings("WeakerAccess")
public class AstroCache {
    private static final String LOG_TAG = AppLog.getTag(AstroCache.class);

    /**
     * The instant every calculation uses; it never changes, so only location changes make results
     * stale.
     */
    private final DateTime time;
    /**
     * Only compared in updateLocation to detect a zone change; the calculators get their zone from
     * time itself through toCalendar.
     */
    private DateTimeZone zone = DateTimeZone.getDefault();
    private SolarInfo solar = null;
    private AstroEvents events = null;
    private ZodiacSign zodiac = null;
    private PlanetsInfo planets = null;
    private double latitude = 0;
    private double longitude = 0;

    public AstroCache(DateTime time) {
        this.time = time;
    }

    /**
     * Moon values are read out of this same solar result, so getMoon and every moon getter share
     * one computation.
     */
    private SolarInfo getSolar() {
        synchronized (this) {
            if (solar == null) {
                long st = System.currentTimeMillis();
                SolarCalc calc = new SolarCalc();
                solar = calc.calculate(time.toCalendar(Locale.getDefault()),
                        latitude,
                        longitude);
                long duration = System.currentTimeMillis() - st;
            }
            return solar;
        }
    }

    private MoonInfo getMoon() {
        return getSolar().getMoonInfo();
    }

    /**
     * Rise, set, noon, midnight and full-moon times all come from this one events result.
     */
    private AstroEvents getEvents() {
        synchronized (this) {
            if (events == null) {
                long st = System.currentTimeMillis();
                EventsCalc calc = new EventsCalc();
                events = calc.calculate(time.toCalendar(Locale.getDefault()),
                        latitude,
                        longitude);
                long duration = System.currentTimeMillis() - st;
            }
            return events;
        }
    }

    /**
     * Moonrise, solar noon, dawn, dusk, midnight and sunrise read the start of their event;
     * moonset, moon noon, full moon and sunset read the end.
     */
    public DateTime getMoonrise() {
        return getEvents().getMoonrise().getStart();
    }

    public DateTime getMoonset() {
        return getEvents().getMoonset().getEnd();
    }

    public DateTime getSolarNoon() {
        return getEvents().getSolarNoon().getStart();
    }

    public DateTime getMoonNoon() {
        return getEvents().getMoonNoon().getEnd();
    }

    public int getMoonAge() {
        return getMoon().getAge();
    }

    public int getMoonIllumination() {
        // Rounds to the nearest whole number, so 49.5 becomes 50 and 49.4 becomes 49.
        return (int) Math.round(getMoon().getIllumination());
    }

    public MoonPhaseName getMoonPhase() {
        return getMoon().getPhaseName();
    }

    public DateTime getDawn() {
        return getSolar().getDawn().getStart();
    }

    public DateTime getDusk() {
        return getSolar().getDusk().getStart();
    }

    public DateTime getMidnight() {
        return getEvents().getMidnight().getStart();
    }

    public DateTime getFullMoon() {
        return getEvents().getFullMoon().getEnd();
    }

    /**
     * Unlike the solar and event calculators, the planets calculator receives only latitude, so a
     * pure longitude change clears this result but leaves its inputs the same.
     */
    public PlanetsInfo getPlanets() {
        synchronized (this) {
            if (planets == null) {
                Calendar cal = time.toCalendar(Locale.getDefault());
                PlanetsCalc calc = new PlanetsCalc();
                planets = calc.calculate(cal, latitude);
            }
            return planets;
        }
    }

    public DateTime getSunrise() {
        return getEvents().getSunrise().getStart();
    }

    public DateTime getSunset() {
        return getEvents().getSunset().getEnd();
    }

    /**
     * If the calculator returns null or a result without a sign, a warning is logged and VIRGO is
     * stored, so this getter never returns null and never retries.
     */
    public ZodiacSign getZodiacSign() {
        synchronized (this) {
            if (zodiac == null) {
                Calendar cal = time.toCalendar(Locale.getDefault());
                ZodiacCalc calc = new ZodiacCalc();
                ZodiacInfo result = calc.calculate(cal);
                if (result != null) {
                    zodiac = result.getSign();
                }
                if (zodiac == null) {
                    AppLog.warn(LOG_TAG, "Unable to find zodiac sign");
                    zodiac = ZodiacSign.VIRGO;
                }
            }
            return zodiac;
        }
    }

    /**
     * Coordinates and zone are replaced only when the threshold is crossed. A smaller move within
     * the same zone keeps the old coordinates and the cached results. The distance test runs
     * outside the lock, but the reset is locked, so a getter never sees cleared results mixed with
     * old coordinates.
     */
    protected void updateLocation(LocationData location) {
        // The distance is measured from the stored point, which starts at 0,0, so the first call
        // from anywhere far from 0,0 resets the cache.
        double distance = UnitHelper.getDistance(latitude, location.getLatitude(), longitude, location.getLongitude());
        DateTimeZone newZone = location.getTimeZone();
        // Drop cached results when the location moved noticeably or the time zone changed
        if (distance > 10 || !newZone.getID().equals(zone.getID())) {
            synchronized (this) {
                solar = null;
                events = null;
                planets = null;
                zodiac = null;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                zone = newZone;
            }
        }
    }
}
