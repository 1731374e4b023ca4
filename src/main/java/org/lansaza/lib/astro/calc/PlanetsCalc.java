/*
 * Computes, for each row of ELEMENTS, an ecliptic longitude and a declination at the calendar's
 * instant. heliocentric turns one element row into a position for the instant. The EARTH position
 * is subtracted from each planet's position, the difference is converted to ecliptic angles, and
 * the angles go through AstroMath.equatorial. Output index i matches row i of ELEMENTS.
 */
package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import astro.PlanetsInfo;

/**
 * Positions of the naked-eye planets from their mean Keplerian elements (J2000 elements and rates
 * per Julian century, valid 1800-2050), seen from the Earth-Moon barycentre.
 */
public class PlanetsCalc {
    // a (au), e, I, L, long. of perihelion, long. of ascending node; then each one's rate per century
    private static final double[][] ELEMENTS = {
            {0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593,
                    0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081},
            {0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255,
                    0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418},
            {1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
                    0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343},
            {5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909,
                    -0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106},
            {9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448,
                    -0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794},
    };
    /**
     * Same layout as an ELEMENTS row; the node and its rate are zero, so argPeri equals the
     * longitude of perihelion.
     */
    private static final double[] EARTH = {1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0,
            0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0};

    /**
     * The positions depend only on time; latitude is passed on to PlanetsInfo unchanged.
     */
    public PlanetsInfo calculate(Calendar cal, double latitude) {
        double n = AstroMath.daysSinceJ2000(cal.getTimeInMillis());
        // Julian centuries since J2000: n = 36525 days gives t = 1.
        double t = n / 36525d;
        double[] earth = heliocentric(EARTH, t);
        double[] longitudes = new double[ELEMENTS.length];
        double[] declinations = new double[ELEMENTS.length];
        for (int i = 0; i < ELEMENTS.length; i++) {
            double[] p = heliocentric(ELEMENTS[i], t);
            // Subtracting the Earth's vector gives the vector from the Earth to the planet.
            double x = p[0] - earth[0];
            double y = p[1] - earth[1];
            double z = p[2] - earth[2];
            // atan2 yields -180..180, which norm360 maps into [0, 360); beta stays within -90..90
            // because the horizontal distance is never negative.
            double lambda = AstroMath.norm360(Math.toDegrees(Math.atan2(y, x)));
            double beta = Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
            longitudes[i] = lambda;
            // equatorial returns {ra, dec}; only the declination is kept.
            declinations[i] = AstroMath.equatorial(lambda, beta, n)[1];
        }
        return new PlanetsInfo(longitudes, declinations, latitude);
    }

    /** Heliocentric ecliptic coordinates (au) at t Julian centuries from J2000. */
    private static double[] heliocentric(double[] el, double t) {
        // Each element is its J2000 value plus its rate times t; at t = 1 the first row's a is
        // 0.38709927 + 0.00000037.
        double a = el[0] + el[6] * t;
        double e = el[1] + el[7] * t;
        double inc = el[2] + el[8] * t;
        double l = el[3] + el[9] * t;
        double peri = el[4] + el[10] * t;
        double node = el[5] + el[11] * t;
        double argPeri = peri - node;
        // Mean anomaly M = L minus the longitude of perihelion, normalised and converted to
        // radians.
        double m = Math.toRadians(AstroMath.norm360(l - peri));
        // Kepler's equation by Newton iteration
        double ecc = m + e * Math.sin(m);
        // Newton steps on E - e sin E - M = 0 start from M + e sin M; with these small
        // eccentricities, ten steps are ample.
        for (int i = 0; i < 10; i++) {
            ecc -= (ecc - e * Math.sin(ecc) - m) / (1 - e * Math.cos(ecc));
        }
        // Position in the orbital plane, with x pointing toward perihelion.
        double xp = a * (Math.cos(ecc) - e);
        double yp = a * Math.sqrt(1 - e * e) * Math.sin(ecc);
        double cw = AstroMath.cos(argPeri), sw = AstroMath.sin(argPeri);
        double co = AstroMath.cos(node), so = AstroMath.sin(node);
        double ci = AstroMath.cos(inc), si = AstroMath.sin(inc);
        // Rotates by the argument of perihelion, the inclination and the node into ecliptic
        // coordinates.
        return new double[]{
                (cw * co - sw * so * ci) * xp + (-sw * co - cw * so * ci) * yp,
                (cw * so + sw * co * ci) * xp + (-sw * so + cw * co * ci) * yp,
                (sw * si) * xp + (cw * si) * yp
        };
    }
}
