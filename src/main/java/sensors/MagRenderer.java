package sensors;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Feeds the device's magnetic field to the registered frames.
 */
public class MagRenderer extends SensorRenderer {

    public MagRenderer(Context context) {
        super(context, Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    void deliver(FrameData frame, float[] values, long stamp) {
        frame.onMagneticField(values, stamp);
    }
}
