package org.lansaza.lib.astro.names;

/**
 * The eight named moon phases in order from new moon, each covering 45 degrees of the moon's
 * elongation from the sun, centred on its own angle.
 */
public enum MoonPhaseName {
    NEW_MOON,
    WAXING_CRESCENT,
    FIRST_QUARTER,
    WAXING_GIBBOUS,
    FULL_MOON,
    WANING_GIBBOUS,
    THIRD_QUARTER,
    WANING_CRESCENT;

    /** The phase of an elongation in degrees (0 new moon, 180 full moon). */
    public static MoonPhaseName fromElongation(double elongation) {
        double e = ((elongation % 360) + 360) % 360;
        int index = (int) Math.floor((e + 22.5) / 45d) % 8;
        return values()[index];
    }
}
