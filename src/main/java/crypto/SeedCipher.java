// STAND-IN: locked (encrypted) presets are NOT supported in this build. The original cipher hides the
// program's own content; no decoder is written here and no key is made up. Both calls refuse with an
// IOException, so RootLayerModule shows its "Corrupted" text for a locked preset, while unlocked
// presets load as usual.
package crypto;

import java.io.IOException;

public final class SeedCipher {

    private SeedCipher() {
    }

    public static String encrypt(String key, String data) throws IOException {
        throw new IOException("Encrypted presets are not supported in this build");
    }

    public static String decrypt(String key, String data) throws IOException {
        throw new IOException("Encrypted presets are not supported in this build");
    }
}
