package org.lansaza.lib;

import androidx.annotation.NonNull;

/**
 * Bit set of the features a preset or module uses (e.g. a paint mode needing its own layer,
 * fitness data, gyroscope), gathered from the modules like {@link UpdateFlags}.
 */
public class FeatureFlags {

    private int value;

    public FeatureFlags() {
        this(0);
    }

    public FeatureFlags(int value) {
        this.value = value;
    }

    /**
     * Adds the given feature bits
     */
    public synchronized FeatureFlags add(int flags) {
        value |= flags;
        return this;
    }

    /**
     * Adds the features of another set
     */
    public synchronized FeatureFlags add(FeatureFlags other) {
        if (other != null) {
            value |= other.getValue();
        }
        return this;
    }

    /**
     * @return true if all the given feature bits are set
     */
    public synchronized boolean contains(int flags) {
        return (value & flags) == flags;
    }

    public synchronized void clear() {
        value = 0;
    }

    public synchronized int getValue() {
        return value;
    }

    public synchronized boolean isEmpty() {
        return value == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlags && ((FeatureFlags) o).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @NonNull
    @Override
    public String toString() {
        return "FeatureFlags[" + Integer.toBinaryString(getValue()) + "]";
    }
}
