package org.lansaza.lib.render;

/**
 * A module whose children may be stored encrypted with a key bound to the preset.
 */
public interface EncryptedModule {
    /** The key the children are encrypted with, for the given preset info. */
    String getPresetKey(PresetInfo info);

    /** True when the module was loaded from encrypted data and cannot be edited. */
    boolean isReadOnly();

    /** True when the module is saved encrypted. */
    boolean isEncrypted();
}
