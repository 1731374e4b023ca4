package org.lansaza.api.weather.model;

/**
 * Weather condition codes shared by every provider. The order follows the weather.com icon codes
 * (0..47), so {@link #get(int)} maps such a code to its constant.
 */
public enum WeatherCode {
    TORNADO(0),
    TROPICAL_STORM(1),
    HURRICANE(2),
    SEVERE_THUNDERSTORMS(3),
    THUNDERSTORMS(4),
    MIXED_RAIN_SNOW(5),
    MIXED_RAIN_SLEET(6),
    MIXED_SNOW_SLEET(7),
    FREEZING_DRIZZLE(8),
    DRIZZLE(9),
    FREEZING_RAIN(10),
    SHOWERS(11),
    HEAVY_SHOWERS(12),
    SNOW_FLURRIES(13),
    LIGHT_SNOW_SHOWERS(14),
    BLOWING_SNOW(15),
    SNOW(16),
    HAIL(17),
    SLEET(18),
    DUST(19),
    FOGGY(20),
    HAZE(21),
    SMOKY(22),
    BLUSTERY(23),
    WINDY(24),
    COLD(25),
    CLOUDY(26),
    MOSTLY_CLOUDY_NIGHT(27),
    MOSTLY_CLOUDY(28),
    PARTLY_CLOUDY_NIGHT(29),
    PARTLY_CLOUDY(30),
    CLEAR_NIGHT(31),
    CLEAR(32),
    FAIR_NIGHT(33),
    FAIR(34),
    MIXED_RAIN_AND_HAIL(35),
    HOT(36),
    ISOLATED_THUNDERSTORMS(37),
    SCATTERED_THUNDERSTORMS(38),
    SCATTERED_SHOWERS(39),
    HEAVY_SNOW_SHOWERS(40),
    HEAVY_SNOW(41),
    SCATTERED_SNOW_SHOWERS(42),
    SNOW_SHOWERS(43),
    PARTLY_CLOUDY_DAY(44),
    THUNDERSHOWERS(45),
    SNOW_SHOWERS_NIGHT(46),
    ISOLATED_THUNDERSHOWERS(47),
    NOT_AVAILABLE(3200);

    private final int mCode;

    WeatherCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The constant for a weather.com icon code, NOT_AVAILABLE when the code is unknown
     */
    public static WeatherCode get(int code) {
        for (WeatherCode wc : values()) {
            if (wc.mCode == code) {
                return wc;
            }
        }
        return NOT_AVAILABLE;
    }
}
