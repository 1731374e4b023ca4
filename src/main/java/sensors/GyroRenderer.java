package sensors;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Feeds the device's angular speed to the registered frames.
 */
public class GyroRenderer extends SensorRenderer {

    public GyroRenderer(Context context) {
        super(context, Sensor.TYPE_GYROSCOPE);
    }

    /** The frame's next reading after a pause starts its turning anew. */
    @Override
    public void unregister(FrameData frameData) {
        super.unregister(frameData);
        frameData.onGyroscopeStopped();
    }

    @Override
    void deliver(FrameData frame, float[] values, long stamp) {
        frame.onGyroscope(values, stamp);
    }
}
