package org.lansaza.lib

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.lansaza.config.BuildEnv

/**
 * What this device and this app's variant allow the editor preview to offer: the preview option
 * bar shows an option only when it is supported. Answers from the application context, which the
 * Application hands over when the process starts ([init]).
 */
class DeviceCapabilities private constructor(private val context: Context) {

    private val envType: KEnvType
        get() = BuildEnv.getVariant().envType

    /** Presets of this variant are drawn over what lies behind them, so a preview background can be picked. */
    fun hasTransparentBg(): Boolean = envType.hasTransparentBg()

    /** The device has a gyroscope, so the preview can follow the device's rotation. */
    fun hasGyroscope(): Boolean {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        return sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
    }

    /** Presets of this variant scroll across the launcher's home screens, whose number varies. */
    fun hasVariableScreenCount(): Boolean = envType == KEnvType.WALLPAPER

    /** Presets of this variant fill the whole phone screen, whose width to height ratio varies by device. */
    fun hasVariableScreenRatio(): Boolean = envType == KEnvType.WALLPAPER || envType == KEnvType.LOCKSCREEN

    companion object {
        @Volatile
        private var instance: DeviceCapabilities? = null

        /** Keeps the application context the answers are read with; called when the app starts. */
        @JvmStatic
        fun init(context: Context) {
            instance = DeviceCapabilities(context.applicationContext ?: context)
        }

        @JvmStatic
        fun getInstance(): DeviceCapabilities =
            checkNotNull(instance) { "DeviceCapabilities.init was not called" }
    }
}
