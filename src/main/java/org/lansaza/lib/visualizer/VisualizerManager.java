package org.lansaza.lib.visualizer;

import android.media.audiofx.Visualizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lansaza.lib.AppLog;

/**
 * Captures the spectrum of the audio the device plays (the output mix) while any listener is
 * registered, and hands each frame to the listeners. Capturing needs RECORD_AUDIO and
 * MODIFY_AUDIO_SETTINGS; without them no frame arrives.
 */
public class VisualizerManager {

    private static final String TAG = AppLog.getTag(VisualizerManager.class);
    /** Session 0 is the output mix. */
    private static final int OUTPUT_MIX = 0;

    private static final List<VisualizerListener> listeners = new CopyOnWriteArrayList<>();
    private static Visualizer visualizer;

    private static final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
        }

        @Override
        public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            VisualizerData data = new VisualizerData(toMagnitudes(fft));
            for (VisualizerListener listener : listeners) {
                listener.onVisualizerData(data);
            }
        }
    };

    public static synchronized void addListener(VisualizerListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        if (visualizer == null) {
            start();
        }
    }

    public static synchronized void removeListener(VisualizerListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stop();
        }
    }

    private static void start() {
        try {
            visualizer = new Visualizer(OUTPUT_MIX);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No audio permission or no effect engine: the visualizer stays silent.
            AppLog.warnWithException(TAG, "Unable to start the audio visualizer", e);
            stop();
        }
    }

    private static void stop() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
            } catch (RuntimeException ignored) {
                // Released below anyway
            }
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * The magnitudes of the FFT bins 1 to n/2 - 1, each 0 to 1. The capture holds the real parts of
     * DC and Nyquist first, then a real and an imaginary byte per bin.
     */
    static float[] toMagnitudes(byte[] fft) {
        int bins = fft.length / 2 - 1;
        float[] magnitudes = new float[Math.max(0, bins)];
        for (int i = 0; i < magnitudes.length; i++) {
            float re = fft[2 * (i + 1)];
            float im = fft[2 * (i + 1) + 1];
            magnitudes[i] = Math.min(1f, (float) Math.hypot(re, im) / 128f);
        }
        return magnitudes;
    }
}
