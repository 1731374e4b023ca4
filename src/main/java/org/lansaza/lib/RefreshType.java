package org.lansaza.lib;

/**
 * Why a live preview asks to be redrawn, and so which content it updates.
 */
public enum RefreshType {
    /** The live inputs changed: a new device rotation, or sensors or visualizer switched on or off. */
    UPDATE(UpdateFlags.GYRO | UpdateFlags.VISUALIZER),
    /** A new frame of the audio visualizer. */
    VISUALIZER(UpdateFlags.VISUALIZER);

    private final long flags;

    RefreshType(long flags) {
        this.flags = flags;
    }

    /** @return the update flags of the content this refresh updates */
    public UpdateFlags getFlags() {
        return new UpdateFlags(flags);
    }
}
