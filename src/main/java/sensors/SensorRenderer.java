package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listens to one hardware sensor while at least one {@link FrameData} is registered, and hands each
 * reading to the registered frames.
 */
public abstract class SensorRenderer implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final Set<FrameData> frames = new CopyOnWriteArraySet<>();

    SensorRenderer(Context context, int sensorType) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager != null ? sensorManager.getDefaultSensor(sensorType) : null;
    }

    /**
     * Starts feeding the frame; the sensor is listened to from the first frame on.
     *
     * @param samplingPeriodUs   time between readings, in microseconds
     * @param maxReportLatencyUs how long readings may be batched, in microseconds
     */
    public void register(FrameData frameData, int samplingPeriodUs, int maxReportLatencyUs) {
        if (frames.add(frameData) && frames.size() == 1 && sensor != null) {
            sensorManager.registerListener(this, sensor, samplingPeriodUs, maxReportLatencyUs);
        }
    }

    /** Stops feeding the frame; the sensor is released once no frame is left. */
    public void unregister(FrameData frameData) {
        if (frames.remove(frameData) && frames.isEmpty() && sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (FrameData frame : frames) {
            deliver(frame, event.values, event.timestamp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    abstract void deliver(FrameData frame, float[] values, long stamp);
}
