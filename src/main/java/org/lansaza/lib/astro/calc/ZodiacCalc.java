package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import astro.ZodiacInfo;

import org.lansaza.lib.astro.model.ZodiacSign;

/**
 * The tropical sign of the sun at the calendar's instant, from its ecliptic longitude.
 */
public class ZodiacCalc {

    public ZodiacInfo calculate(Calendar cal) {
        double longitude = AstroMath.sunLongitude(cal.getTimeInMillis());
        int index = (int) Math.floor(longitude / 30d) % 12;
        return new ZodiacInfo(ZodiacSign.values()[index]);
    }
}
