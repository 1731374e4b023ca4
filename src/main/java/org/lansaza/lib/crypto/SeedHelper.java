// STAND-IN: locked (encrypted) presets are NOT supported in this build. The original seed unlocks the
// program's own hidden content; none is made up here, so this returns no seed (an empty string).
// crypto.SeedCipher refuses to decrypt in any case.
package org.lansaza.lib.crypto;

public final class SeedHelper {

    private SeedHelper() {
    }

    public static String getPresetUnlockSeed() {
        return "";
    }
}
