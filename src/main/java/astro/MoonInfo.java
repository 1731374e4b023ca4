package astro;

import org.lansaza.lib.astro.names.MoonPhaseName;

/**
 * The moon's phase at one instant.
 */
public class MoonInfo {
    private final int age;
    private final double illumination;
    private final MoonPhaseName phaseName;

    public MoonInfo(int age, double illumination, MoonPhaseName phaseName) {
        this.age = age;
        this.illumination = illumination;
        this.phaseName = phaseName;
    }

    /** Whole days since the last new moon. */
    public int getAge() {
        return age;
    }

    /** Illuminated fraction of the disk, in percent. */
    public double getIllumination() {
        return illumination;
    }

    public MoonPhaseName getPhaseName() {
        return phaseName;
    }
}
