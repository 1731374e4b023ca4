package org.lansaza.lib.astro.model;

/**
 * Tropical zodiac signs in ecliptic order, each 30 degrees of the sun's longitude from the March
 * equinox.
 */
public enum ZodiacSign {
    ARIES,
    TAURUS,
    GEMINI,
    CANCER,
    LEO,
    VIRGO,
    LIBRA,
    SCORPIO,
    SAGITTARIUS,
    CAPRICORN,
    AQUARIUS,
    PISCES
}
