package astro;

/**
 * Civil dawn and dusk of one local day and the moon's phase at the instant calculated.
 */
public class SolarInfo {
    private final AstroEvent dawn;
    private final AstroEvent dusk;
    private final MoonInfo moonInfo;

    public SolarInfo(AstroEvent dawn, AstroEvent dusk, MoonInfo moonInfo) {
        this.dawn = dawn;
        this.dusk = dusk;
        this.moonInfo = moonInfo;
    }

    /** Civil dawn: the morning instant the sun's centre rises to 6 degrees below the horizon. */
    public AstroEvent getDawn() {
        return dawn;
    }

    /** Civil dusk: the evening instant the sun's centre sinks to 6 degrees below the horizon. */
    public AstroEvent getDusk() {
        return dusk;
    }

    public MoonInfo getMoonInfo() {
        return moonInfo;
    }
}
