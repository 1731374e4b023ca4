package astro;

/**
 * Geocentric positions of the five naked-eye planets at one instant, in the order of
 * {@link #NAMES}, and the altitude each culminates at for the latitude calculated.
 */
public class PlanetsInfo {
    public static final String[] NAMES = {"mercury", "venus", "mars", "jupiter", "saturn"};

    private final double[] longitudes;
    private final double[] declinations;
    private final double latitude;

    public PlanetsInfo(double[] longitudes, double[] declinations, double latitude) {
        this.longitudes = longitudes;
        this.declinations = declinations;
        this.latitude = latitude;
    }

    /** Geocentric ecliptic longitude in degrees. */
    public double getLongitude(int planet) {
        return longitudes[planet];
    }

    /** Altitude in degrees at the upper meridian transit; negative when the planet never rises. */
    public double getTransitAltitude(int planet) {
        return 90 - Math.abs(latitude - declinations[planet]);
    }
}
