/*
 * Reads the battery's instantaneous current from the first sysfs file that exists in a fixed list
 * of kernel paths. The file is looked up once, on the first read, and that result is kept for the
 * life of the process. Each read parses the file's first line as an integer. It returns 0 when no
 * file was found, the file is empty, or reading or parsing fails.
 */
package org.lansaza.lib.utils

import java.io.File

object BatteryCurrentReader {

    /**
     * Paths are checked in array order and the first existing one wins, so earlier entries take
     * priority on devices that expose several.
     */
    private val CURRENT_PATHS: Array<String> = arrayOf(
        "/sys/class/power_supply/battery/current_now",
        "/sys/class/power_supply/battery/batt_current_now",
        "/sys/class/power_supply/android-battery/current_now",
        "/sys/class/power_supply/bms/current_now",
        "/sys/class/power_supply/ab8500_fg/current_now",
        "/sys/class/power_supply/bq27520/current_now",
        "/sys/class/power_supply/bq27541-bat/current_now",
        "/sys/class/power_supply/bq27541_battery/current_now",
        "/sys/class/power_supply/bq27x41/current_now",
        "/sys/class/power_supply/cw2015_battery/current_now",
        "/sys/class/power_supply/dollar_cove_battery/current_now",
        "/sys/class/power_supply/ds2784-fuelgauge/current_now",
        "/sys/class/power_supply/max17042-0/current_now",
        "/sys/class/power_supply/max170xx_battery/current_now",
        "/sys/devices/platform/cpcap_battery/power_supply/usb/current_now",
        "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/battery/current_now",
        "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/ds2746-battery/current_now",
        "/sys/devices/platform/msm-charger/power_supply/battery_gauge/current_now",
    )

    private fun findCurrentFile(): File? {
        for (path in CURRENT_PATHS) {
            val file = File(path)
            if (file.exists()) {
                return file
            }
        }
        return null
    }

    /**
     * The lazy value also keeps a null result, so a device without any of these files never scans
     * the list again.
     */
    private val lazyCurrentFile by lazy {
        findCurrentFile()
    }

    private val defaultFile: File?
        get() = lazyCurrentFile

    @JvmStatic
    fun readBatteryCurrent(): Int {
        // The value is returned exactly as the kernel writes it, with no unit conversion or sign
        // change.
        return try {
            defaultFile
                ?.useLines { it.firstOrNull() }
                ?.toInt() ?: 0
        } catch (e: Exception) {
            // This also catches text that is not a plain integer, which toInt rejects, and files
            // that cannot be read.
            0
        }
    }


}
