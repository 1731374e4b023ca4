package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Low-precision positions of the sun and the moon (the formulas of the Astronomical Almanac's
 * "low precision" sections, good to about a minute of time for rise and set) and the searches
 * the calculators share. Angles are in degrees, times in epoch milliseconds.
 */
final class AstroMath {
    static final double DAY_MS = 86400000d;
    static final double SYNODIC_MONTH = 29.530588853;
    /** Altitude of the sun's centre at rise and set: refraction plus semi-diameter. */
    static final double SUN_RISE_ALTITUDE = -0.833;
    /** Altitude of the sun's centre at the start and end of civil twilight. */
    static final double CIVIL_TWILIGHT_ALTITUDE = -6;
    private static final long STEP_MS = 10 * 60 * 1000L;

    private AstroMath() {
    }

    interface Function {
        double at(long millis);
    }

    static double sin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    static double cos(double deg) {
        return Math.cos(Math.toRadians(deg));
    }

    static double norm360(double deg) {
        double r = deg % 360;
        return r < 0 ? r + 360 : r;
    }

    /** Days since J2000.0 (2000-01-01 12:00 TT, taken as UT). */
    static double daysSinceJ2000(long millis) {
        return millis / DAY_MS + 2440587.5 - 2451545.0;
    }

    static double obliquity(double n) {
        return 23.439 - 0.0000004 * n;
    }

    /** Apparent ecliptic longitude of the sun. */
    static double sunLongitude(long millis) {
        double n = daysSinceJ2000(millis);
        double l = 280.460 + 0.9856474 * n;
        double g = 357.528 + 0.9856003 * n;
        return norm360(l + 1.915 * sin(g) + 0.020 * sin(2 * g));
    }

    /** Geocentric ecliptic longitude of the moon. */
    static double moonLongitude(long millis) {
        double t = daysSinceJ2000(millis) / 36525d;
        return norm360(218.32 + 481267.881 * t
                + 6.29 * sin(135.0 + 477198.87 * t)
                - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t)
                + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t)
                - 0.11 * sin(186.5 + 966404.03 * t));
    }

    /** Geocentric ecliptic latitude of the moon. */
    static double moonLatitude(long millis) {
        double t = daysSinceJ2000(millis) / 36525d;
        return 5.13 * sin(93.3 + 483202.02 * t)
                + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t)
                - 0.17 * sin(217.6 - 407332.21 * t);
    }

    /** Horizontal parallax of the moon. */
    static double moonParallax(long millis) {
        double t = daysSinceJ2000(millis) / 36525d;
        return 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t)
                + 0.0095 * cos(259.3 - 413335.36 * t)
                + 0.0078 * cos(235.7 + 890534.22 * t)
                + 0.0028 * cos(269.9 + 954397.74 * t);
    }

    /** Altitude of the moon's centre at rise and set (parallax, refraction and semi-diameter). */
    static double moonRiseAltitude(long millis) {
        return 0.7275 * moonParallax(millis) - 0.5667;
    }

    /** Right ascension and declination, {ra, dec}, of an ecliptic position. */
    static double[] equatorial(double lambda, double beta, double n) {
        double eps = obliquity(n);
        double ra = Math.toDegrees(Math.atan2(sin(lambda) * cos(eps) - Math.tan(Math.toRadians(beta)) * sin(eps),
                cos(lambda)));
        double dec = Math.toDegrees(Math.asin(sin(beta) * cos(eps) + cos(beta) * sin(eps) * sin(lambda)));
        return new double[]{norm360(ra), dec};
    }

    static double[] sunEquatorial(long millis) {
        return equatorial(sunLongitude(millis), 0, daysSinceJ2000(millis));
    }

    static double[] moonEquatorial(long millis) {
        return equatorial(moonLongitude(millis), moonLatitude(millis), daysSinceJ2000(millis));
    }

    /** Local sidereal time for an east-positive longitude. */
    static double siderealTime(long millis, double longitude) {
        return norm360(280.46061837 + 360.98564736629 * daysSinceJ2000(millis) + longitude);
    }

    static double hourAngle(long millis, double longitude, double[] radec) {
        return siderealTime(millis, longitude) - radec[0];
    }

    static double altitude(long millis, double latitude, double longitude, double[] radec) {
        double h = hourAngle(millis, longitude, radec);
        return Math.toDegrees(Math.asin(sin(latitude) * sin(radec[1]) + cos(latitude) * cos(radec[1]) * cos(h)));
    }

    static double sunAltitude(long millis, double latitude, double longitude) {
        return altitude(millis, latitude, longitude, sunEquatorial(millis));
    }

    static double moonAltitude(long millis, double latitude, double longitude) {
        return altitude(millis, latitude, longitude, moonEquatorial(millis));
    }

    /**
     * First time in [from, to) where f crosses zero going up (rising) or down (!rising), refined by
     * bisection to about a second; -1 when it does not.
     */
    static long findCrossing(Function f, long from, long to, boolean rising) {
        long a = from;
        double fa = f.at(a);
        while (a < to) {
            long b = Math.min(a + STEP_MS, to);
            double fb = f.at(b);
            if (rising ? (fa < 0 && fb >= 0) : (fa >= 0 && fb < 0)) {
                long lo = a, hi = b;
                while (hi - lo > 1000) {
                    long mid = (lo + hi) / 2;
                    double fm = f.at(mid);
                    if (rising == (fm < 0)) {
                        lo = mid;
                    } else {
                        hi = mid;
                    }
                }
                return (lo + hi) / 2;
            }
            a = b;
            fa = fb;
        }
        return -1;
    }

    /** Start and end of the local day of the calendar, in its own zone. */
    static long[] localDay(Calendar cal) {
        DateTimeZone zone = zoneOf(cal);
        DateTime start = new DateTime(cal.getTimeInMillis(), zone).withTimeAtStartOfDay();
        return new long[]{start.getMillis(), start.plusDays(1).withTimeAtStartOfDay().getMillis()};
    }

    static DateTimeZone zoneOf(Calendar cal) {
        return DateTimeZone.forTimeZone(cal.getTimeZone());
    }

    /** Moon's elongation from the sun along the ecliptic, 0 at new moon, 180 at full moon. */
    static double elongation(long millis) {
        return norm360(moonLongitude(millis) - sunLongitude(millis));
    }
}
