package sensors;

import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sensorevents.SensorListener;

/**
 * The device rotation that the sensor renderers feed: accelerometer and magnetometer give an
 * absolute orientation, the gyroscope turns it between their readings (a complementary filter).
 * Each change is passed to the listeners as azimuth, pitch and roll in degrees.
 */
public class FrameData {

    /** Share of the accelerometer and magnetometer orientation in each fix once the gyroscope runs. */
    private static final float FIX_WEIGHT = 0.02f;
    private static final float NS_TO_S = 1e-9f;

    private final List<SensorListener> listeners = new CopyOnWriteArrayList<>();
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    /** Azimuth, pitch, roll in degrees. */
    private final float[] rotation = new float[3];
    private boolean hasGravity = false;
    private boolean hasGeomagnetic = false;
    private boolean hasRotation = false;
    private long gyroStamp = 0;

    public void addListener(SensorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SensorListener listener) {
        listeners.remove(listener);
    }

    void onAccelerometer(float[] values, long stamp) {
        synchronized (this) {
            System.arraycopy(values, 0, gravity, 0, 3);
            hasGravity = true;
            if (!applyFix()) return;
        }
        notifyListeners(stamp);
    }

    void onMagneticField(float[] values, long stamp) {
        synchronized (this) {
            System.arraycopy(values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
            if (!applyFix()) return;
        }
        notifyListeners(stamp);
    }

    /**
     * Turns the rotation by the angular speed (rad/s around the device's x, y, z axes) over the time
     * since the previous reading. Positive speeds turn against the orientation angles: azimuth is
     * measured around -z, and pitch and roll grow when the top or left edge goes down.
     */
    void onGyroscope(float[] values, long stamp) {
        synchronized (this) {
            long last = gyroStamp;
            gyroStamp = stamp;
            if (last == 0 || !hasRotation) return;
            float dt = (stamp - last) * NS_TO_S;
            rotation[0] = wrap(rotation[0] - (float) Math.toDegrees(values[2] * dt));
            rotation[1] = wrap(rotation[1] - (float) Math.toDegrees(values[0] * dt));
            rotation[2] = wrap(rotation[2] - (float) Math.toDegrees(values[1] * dt));
        }
        notifyListeners(stamp);
    }

    /** Until the gyroscope reads again, the fixes give the rotation alone. */
    synchronized void onGyroscopeStopped() {
        gyroStamp = 0;
    }

    /** @return true when the rotation changed: both gravity and the magnetic field are known */
    private boolean applyFix() {
        if (!hasGravity || !hasGeomagnetic) return false;
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) return false;
        SensorManager.getOrientation(rotationMatrix, orientation);
        for (int i = 0; i < 3; i++) {
            float fix = (float) Math.toDegrees(orientation[i]);
            // Without gyroscope readings the fix is the rotation; with them it only corrects drift.
            rotation[i] = hasRotation && gyroStamp != 0
                    ? wrap(rotation[i] + FIX_WEIGHT * wrap(fix - rotation[i]))
                    : fix;
        }
        hasRotation = true;
        return true;
    }

    private void notifyListeners(long stamp) {
        float[] copy;
        synchronized (this) {
            copy = rotation.clone();
        }
        for (SensorListener listener : listeners) {
            listener.onSensorChanged(copy, stamp);
        }
    }

    /** The same angle within -180..180 degrees. */
    private static float wrap(float degrees) {
        float d = degrees % 360f;
        if (d > 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
