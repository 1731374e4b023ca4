package org.lansaza.lib.render;

/**
 * The flags written in a preset info, as a bit set.
 */
public class PresetInfoFlags {
    private int value = 0;

    public PresetInfoFlags add(int flag) {
        value |= flag;
        return this;
    }

    public boolean has(int flag) {
        return (value & flag) == flag;
    }

    public int getValue() {
        return value;
    }
}
