/*
 * A preview view that feeds device rotation and audio-visualizer data into the render state and
 * requests redraws. Two flags choose whether sensors and the visualizer are active, and both start
 * off. Attaching, or becoming visible, re-applies the flags. Detaching, or any visibility other
 * than VISIBLE, unregisters both without touching the flags, so the next attach or show restores
 * them. Rotation arrives in onSensorChanged through the shared FrameData, and visualizer frames
 * arrive in onVisualizerData through VisualizerManager.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import sensors.AccelRenderer;
import sensors.FrameData;
import sensors.GyroRenderer;
import sensors.MagRenderer;

import sensorevents.SensorListener;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.RefreshType;
import org.lansaza.lib.visualizer.VisualizerData;
import org.lansaza.lib.visualizer.VisualizerListener;
import org.lansaza.lib.visualizer.VisualizerManager;

public class AnimatedPreviewView extends PreviewView implements SensorListener, VisualizerListener {

    private static final String TAG = AppLog.getTag(AnimatedPreviewView.class);

    /**
     * The three renderers and frameData are created together on first registration and reused
     * afterwards.
     */
    private GyroRenderer gyroRenderer;
    private AccelRenderer accelRenderer;
    private MagRenderer magRenderer;
    private FrameData frameData;

    private boolean sensorsEnabled = false;
    private boolean visualizerEnabled = false;


    public AnimatedPreviewView(Context context) {
        super(context);
    }

    public AnimatedPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Disabling also clears the visualizer data in the render info so the last frame is not kept.
     */
    private void updateVisualizer() {
        if (visualizerEnabled) {
            registerVisualizer();
        } else {
            unregisterVisualizer();
            getRenderInfo().setVisualizerData(null);
        }
    }

    /**
     * Disabling resets the rotation to 0, 0, 0 so the preview returns to a neutral orientation.
     */
    private void updateSensors() {
        if (sensorsEnabled) {
            registerSensors();
        } else {
            unregisterSensors();
            getKContext().getState().updateRotation(0, 0, 0);
        }
    }

    private void registerSensors() {
        // If any one of the four is missing, all four are rebuilt so that the renderers share one
        // FrameData.
        if (gyroRenderer == null || magRenderer == null || accelRenderer == null || frameData == null) {
            frameData = new FrameData();
            gyroRenderer = new GyroRenderer(getContext());
            magRenderer = new MagRenderer(getContext());
            accelRenderer = new AccelRenderer(getContext());
        }
        // Each renderer is registered against the shared frameData with the same two arguments.
        gyroRenderer.register(frameData, 160000, 160000);
        magRenderer.register(frameData, 160000, 160000);
        accelRenderer.register(frameData, 160000, 160000);
        // This view receives the combined readings through frameData's listener list.
        frameData.addListener(this);
    }

    private void registerVisualizer() {
        VisualizerManager.addListener(this);
    }

    private void unregisterSensors() {
        // Does nothing if sensors were never registered, since the objects don't exist yet.
        if (gyroRenderer != null && magRenderer != null && accelRenderer != null && frameData != null) {
            gyroRenderer.unregister(frameData);
            magRenderer.unregister(frameData);
            accelRenderer.unregister(frameData);
            frameData.removeListener(this);
        }
    }

    private void unregisterVisualizer() {
        VisualizerManager.removeListener(this);
    }

    @Override
    public void onSensorChanged(float[] rotation, long stamp) {
        // The array is passed in reverse order, index 2 first, and a refresh is requested only
        // when updateRotation returns true.
        if (getKContext().getState().updateRotation(rotation[2], rotation[1], rotation[0])) {
            requestRefresh(RefreshType.UPDATE);
        }
    }

    @Override
    public void onVisualizerData(@NotNull VisualizerData data) {
        // The frame is stored in the state first so the VISIBILITY refresh draws it.
        getKContext().getState().setVisualizerData(data);
        requestRefresh(RefreshType.VISUALIZER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers or unregisters according to the flags, which may have been set while detached.
        updateSensors();
        updateVisualizer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases listeners but keeps the flags so reattaching restores them.
        super.onDetachedFromWindow();
        unregisterSensors();
        unregisterVisualizer();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both drop the listeners, and VISIBLE re-applies the flags.
        if (visibility == VISIBLE) {
            updateSensors();
            updateVisualizer();
        } else {
            unregisterSensors();
            unregisterVisualizer();
        }
    }

    /**
     * Sets the sensor "enabled" status. Disabled by default
     *
     * @param enabled the status
     */
    public void setSensorsEnabled(boolean enabled) {
        // Unchanged values are ignored, so a repeated call does not register the listeners twice.
        if (enabled != sensorsEnabled) {
            AppLog.debug(TAG, "Setting sensors to: %s", enabled ? "enabled" : "disabled");
            sensorsEnabled = enabled;
            updateSensors();
            requestRefresh(RefreshType.UPDATE);
        }
    }

    /**
     * Sets the visualizer "enabled" status. Disabled by default
     *
     * @param enable the status
     */
    public void setVisualizerEnabled(boolean enable) {
        // Same pattern as the sensor setter: no-op when unchanged, otherwise re-apply and refresh.
        if (enable != visualizerEnabled) {
            AppLog.debug(TAG, "Setting visualizer to: %s", enable ? "enabled" : "disabled");
            visualizerEnabled = enable;
            updateVisualizer();
            requestRefresh(RefreshType.UPDATE);
        }
    }
}
