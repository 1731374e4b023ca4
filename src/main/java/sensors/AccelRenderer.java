package sensors;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Feeds the device's acceleration, gravity included, to the registered frames.
 */
public class AccelRenderer extends SensorRenderer {

    public AccelRenderer(Context context) {
        super(context, Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    void deliver(FrameData frame, float[] values, long stamp) {
        frame.onAccelerometer(values, stamp);
    }
}
