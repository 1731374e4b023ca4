/*
 * Robolectric tests of AnimatedPreviewView's tilt sensors, read through the editor context state
 * of the same themed context. While sensors are enabled, accelerometer and magnetometer events set
 * the state's tilt axes. Disabling them resets the tilt and unregisters every listener. The second
 * test adds a gyroscope and checks that a reading taken after switching the sensors off and on
 * leaves the tilt where the device holds it.
 */
package org.lansaza.lib.editor.preview

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.editor.EditorKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class AnimatedPreviewViewTest {

    private val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), org.lansaza.watchface.R.style.AppTheme_Screens)

    @Test
    fun theSensorsTiltThePreviewUntilTheyAreSwitchedOff() {
        // The shadow of the context's sensor manager adds sensors and delivers events straight to
        // registered listeners.
        val sensors = shadowOf(ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        sensors.addSensor(accel)
        sensors.addSensor(mag)
        // The test reads the tilt from this state object after each event.
        val state = EditorKContext.getInstance(ctx).getState()

        val preview = AnimatedPreviewView(ctx)
        // Enabling registers the preview as a listener on the sensors added above.
        preview.setSensorsEnabled(true)
        // The device held with its top edge raised by 45 degrees, the magnetic north ahead
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, floatArrayOf(0f, 30f, -40f)).setTimestamp(1).build(), mag)
        // 6.94 is about 9.81 × sin 45°, so gravity split equally between y and z means the top
        // edge is raised by 45 degrees.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, floatArrayOf(0f, 6.94f, 6.94f)).setTimestamp(2).build(), accel)
        // The raised top edge reads as -45 on axisY, within half a degree to allow for the rounded
        // 6.94, while axisX stays near 0.
        assertEquals(-45f, state.axisY, 0.5f)
        assertEquals(0f, state.axisX, 0.5f)

        preview.setSensorsEnabled(false)
        // Switching off puts axisY back to exactly 0.
        assertEquals(0f, state.axisY, 0f)
        // No listener remains registered with the sensor manager.
        assertEquals(0, sensors.getListeners().size)
    }

    @Test
    fun theGyroscopeTurnsNothingAcrossASpellSwitchedOff() {
        val sensors = shadowOf(ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        val gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        listOf(accel, mag, gyro).forEach { sensors.addSensor(it) }
        fun send(sensor: Sensor, values: FloatArray, stamp: Long) =
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(stamp).build(), sensor)
        val state = EditorKContext.getInstance(ctx).getState()

        val preview = AnimatedPreviewView(ctx)
        preview.setSensorsEnabled(true)
        send(mag, floatArrayOf(0f, 30f, -40f), 1)
        send(accel, floatArrayOf(0f, 6.94f, 6.94f), 2)
        // A zero-rate gyroscope event at 1 s, since event timestamps are in nanoseconds.
        send(gyro, floatArrayOf(0f, 0f, 0f), 1_000_000_000)
        preview.setSensorsEnabled(false)
        // Sensors go off and on between the gyroscope events at 1 s and 11 s.
        preview.setSensorsEnabled(true)
        // Ten seconds on, the device still held the same way, the gyroscope reads again
        send(accel, floatArrayOf(0f, 6.94f, 6.94f), 11_000_000_000)
        // A rate of 0.1 rad/s over the 10 s gap would turn about 1 rad, roughly 57 degrees, if the
        // gap counted. The tilt must instead stay near -45.
        send(gyro, floatArrayOf(0.1f, 0f, 0f), 11_000_000_001)
        assertEquals(-45f, state.axisY, 0.5f)
    }
}
