/*
 * Holds the sun and moon events of one local day, and the next full moon, as eight AstroEvent
 * values. They are set once through the constructor and read through getters; nothing is computed
 * here.
 */
package astro;

/**
 * Sun and moon events of one local day, and the next full moon.
 */
public class AstroEvents {
    private final AstroEvent sunrise;
    private final AstroEvent sunset;
    private final AstroEvent solarNoon;
    private final AstroEvent midnight;
    private final AstroEvent moonrise;
    private final AstroEvent moonset;
    private final AstroEvent moonNoon;
    private final AstroEvent fullMoon;

    /**
     * All eight parameters share one type, so the compiler cannot catch swapped arguments. The
     * order is sunrise, sunset, solar noon and midnight, then moonrise, moonset and moon noon,
     * then the full moon.
     */
    public AstroEvents(AstroEvent sunrise, AstroEvent sunset, AstroEvent solarNoon, AstroEvent midnight,
                       AstroEvent moonrise, AstroEvent moonset, AstroEvent moonNoon, AstroEvent fullMoon) {
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.solarNoon = solarNoon;
        this.midnight = midnight;
        this.moonrise = moonrise;
        this.moonset = moonset;
        this.moonNoon = moonNoon;
        this.fullMoon = fullMoon;
    }

    public AstroEvent getSunrise() {
        return sunrise;
    }

    public AstroEvent getSunset() {
        return sunset;
    }

    public AstroEvent getSolarNoon() {
        return solarNoon;
    }

    public AstroEvent getMidnight() {
        return midnight;
    }

    public AstroEvent getMoonrise() {
        return moonrise;
    }

    public AstroEvent getMoonset() {
        return moonset;
    }

    public AstroEvent getMoonNoon() {
        return moonNoon;
    }

    public AstroEvent getFullMoon() {
        return fullMoon;
    }
}
