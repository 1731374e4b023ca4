/*
 * Evaluates "bi" by fetching the battery broker from the render context and turning the single,
 * lowercased key into one reading: a percentage, a status name, 0 or 1, a power source name, a
 * rounded temperature, the voltage or a date. Tracking adds only the battery update flag. An
 * unknown key throws a FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.os.BatteryManager
import org.joda.time.DateTime
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BatteryBroker
import org.lansaza.lib.brokers.BatteryStatus
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.extensions.celsiusToFahrenheit
import org.lansaza.lib.parser.ParserContext
import java.util.EnumSet
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Parser function "bi" reads the battery: level, charge status, whether it is charging, the power
 * source, temperature (in the unit of the locale settings, or celsius with tempc), voltage and
 * the time of the last change of level or plug.
 */
class BatteryFunction : DocumentedFunction(FID, R.string.function_battery_title, R.string.function_battery_desc, 1) {

    /**
     * "$bi(level)$%" and "$tf(bi(lastchange))$" are formatted examples, shown as written; the
     * status example carries every BatteryStatus value for the editor to list.
     */
    init {
        addArgument(ArgType.OPTION, "type", R.string.function_battery_arg_type, false)
        addFormattedExample("\$bi(level)\$%", R.string.function_battery_example_level)
        addValuesExample("\$bi(status)\$", R.string.function_battery_example_status, EnumSet.allOf(BatteryStatus::class.java))
        addExample(CHARGING_KEY, R.string.function_battery_example_charging)
        addExample(SOURCE_KEY, R.string.function_battery_example_source)
        addExample(TEMPERATURE_KEY, R.string.function_battery_example_temp)
        addExample(VOLTAGE_KEY, R.string.function_battery_example_volt)
        addFormattedExample("\$tf(bi(lastchange))\$", R.string.function_battery_example_lastchange)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.BATTERY)
        }
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val broker = c.getKContext().getBroker(BrokerType.BATTERY) as BatteryBroker
        return when (param) {
            // The percentage is computed by the current status object from the raw level, not
            // taken from the level directly.
            LEVEL_KEY -> broker.batteryStatus.getPercentage(broker.batteryLevel)
            STATUS_KEY -> broker.batteryStatus.name
            CHARGING_KEY -> if (broker.isPlugged) 1 else 0
            // The plug mask is tested in the order AC, USB, wireless and the first set bit wins,
            // so a mask with both the AC and USB bits reads "AC"; a mask of 0 reads "BATTERY".
            SOURCE_KEY -> when {
                broker.plugged and BatteryManager.BATTERY_PLUGGED_AC != 0 -> "AC"
                broker.plugged and BatteryManager.BATTERY_PLUGGED_USB != 0 -> "USB"
                broker.plugged and BatteryManager.BATTERY_PLUGGED_WIRELESS != 0 -> "WIRELESS"
                else -> "BATTERY"
            }
            // The broker's temperature is passed through celsiusToFahrenheit unless the locale
            // settings are metric, and the result is rounded; roundToInt rounds halves up, so 36.5
            // gives 37.
            TEMPERATURE_KEY -> broker.temperature.let {
                if (LocaleConfig.get(c.appContext).isMetric()) it else it.celsiusToFahrenheit()
            }.roundToInt()
            TEMPERATURE_CELSIUS_KEY -> broker.temperature.roundToInt()
            VOLTAGE_KEY -> broker.voltage
            // The last change time is read as epoch milliseconds and put in the zone of the
            // context's time.
            LAST_CHANGE_KEY -> DateTime(broker.lastChange, c.getDateTime().zone)
            else -> throw FunctionException("Invalid battery parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_function_bi
    }

    companion object {
        private const val FID = "bi"
        private const val LEVEL_KEY = "level"
        private const val STATUS_KEY = "status"
        private const val CHARGING_KEY = "charging"
        private const val SOURCE_KEY = "source"
        private const val TEMPERATURE_KEY = "temp"
        private const val TEMPERATURE_CELSIUS_KEY = "tempc"
        private const val VOLTAGE_KEY = "volt"
        private const val LAST_CHANGE_KEY = "lastchange"
    }
}
