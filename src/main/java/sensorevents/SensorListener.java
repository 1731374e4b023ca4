package sensorevents;

/**
 * Receives the device rotation that a {@link sensors.FrameData} computes from its sensors.
 */
public interface SensorListener {

    /**
     * @param rotation azimuth, pitch and roll of the device, in degrees (the order of
     *                 {@link android.hardware.SensorManager#getOrientation})
     * @param stamp    time of the sensor reading, in nanoseconds
     */
    void onSensorChanged(float[] rotation, long stamp);
}
