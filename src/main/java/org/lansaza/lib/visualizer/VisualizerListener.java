package org.lansaza.lib.visualizer;

import androidx.annotation.NonNull;

/**
 * Receives each frame of the audio visualizer from {@link VisualizerManager}.
 */
public interface VisualizerListener {

    void onVisualizerData(@NonNull VisualizerData data);
}
