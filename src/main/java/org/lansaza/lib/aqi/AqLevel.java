package org.lansaza.lib.aqi;

/**
 * US EPA air quality index bands.
 */
public enum AqLevel {
    UNKNOWN(-1),
    GOOD(0),
    MODERATE(51),
    UNHEALTHY_FOR_SENSITIVE(101),
    UNHEALTHY(151),
    VERY_UNHEALTHY(201),
    HAZARDOUS(301);

    private final int mFrom;

    AqLevel(int from) {
        mFrom = from;
    }

    /**
     * Band of an index value; negative values are UNKNOWN
     */
    public static AqLevel fromIndex(int aqi) {
        if (aqi < 0) {
            return UNKNOWN;
        }
        AqLevel level = GOOD;
        for (AqLevel l : values()) {
            if (l.mFrom >= 0 && aqi >= l.mFrom) {
                level = l;
            }
        }
        return level;
    }
}
