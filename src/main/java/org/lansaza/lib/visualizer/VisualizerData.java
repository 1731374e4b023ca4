package org.lansaza.lib.visualizer;

import androidx.annotation.NonNull;

/**
 * One frame of the audio visualizer: the magnitudes of the spectrum, low to high frequency, each
 * 0 to 1. The spectrum is read as a number of bars of equal width.
 */
public class VisualizerData {

    private final float[] magnitudes;

    public VisualizerData(@NonNull float[] magnitudes) {
        this.magnitudes = magnitudes;
    }

    /**
     * The mean magnitude, 0 to 1, of bar index when the spectrum is split into the given number of
     * bars; 0 for an index out of range or an empty spectrum.
     */
    public double getBarValue(int index, int bars) {
        if (bars <= 0 || index < 0 || index >= bars || magnitudes.length == 0) {
            return 0;
        }
        int start = (int) ((long) index * magnitudes.length / bars);
        int end = (int) ((long) (index + 1) * magnitudes.length / bars);
        if (end <= start) {
            // More bars than magnitudes: the bar reads the magnitude it falls on.
            return Math.max(0f, Math.min(1f, magnitudes[Math.min(start, magnitudes.length - 1)]));
        }
        double sum = 0;
        for (int i = start; i < end; i++) {
            sum += magnitudes[i];
        }
        return Math.max(0, Math.min(1, sum / (end - start)));
    }
}
