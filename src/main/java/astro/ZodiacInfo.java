package astro;

import org.lansaza.lib.astro.model.ZodiacSign;

/**
 * The tropical zodiac sign the sun is in at one instant.
 */
public class ZodiacInfo {
    private final ZodiacSign sign;

    public ZodiacInfo(ZodiacSign sign) {
        this.sign = sign;
    }

    public ZodiacSign getSign() {
        return sign;
    }
}
