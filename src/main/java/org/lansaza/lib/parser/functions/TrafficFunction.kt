/*
 * Reads one traffic counter from the context's traffic broker for a date range parsed against the
 * context's current time. Both dates are optional and are consumed in order, so an end date can
 * only be given after a start date. The lowercased option then picks one field of the broker's
 * result.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.TrafficBroker
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "ts" reads the network traffic in bytes, received (rx) or sent (tx), over mobile
 * data (m), Wi-Fi (w) or in total (t), between a start date (today's start when not given) and an
 * end date (now when not given).
 */
class TrafficFunction : DocumentedFunction(FID, R.string.function_traffic_title, R.string.function_traffic_desc, 1, 3) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_traffic_arg_type, false)
        addArgument(ArgType.DATE, "start", R.string.function_dateformat_arg_date, true)
        addArgument(ArgType.DATE, "end", R.string.function_dateformat_arg_date, true)
        addExample(TOTAL_RX_KEY, R.string.function_traffic_example_today)
        addExample("$MOBILE_TX_KEY, r1d, r0d", R.string.function_traffic_example_range)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            // The default range ends at now, so the value is refreshed on every minute tick.
            c.addUpdateFlag(UpdateFlags.TICK_MINUTE)
        }
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val now = c.getDateTime()
        // Without a start, the range begins at the start of the current day.
        val start = if (arguments.hasNext()) parseDate(arguments.next(), c, now) else now.withTimeAtStartOfDay()
        val end = if (arguments.hasNext()) parseDate(arguments.next(), c, now) else now
        // The range is queried before the option is checked, so an unknown option still calls the
        // broker first.
        val info = (c.getKContext().getBroker(BrokerType.TRAFFIC) as TrafficBroker).getTrafficInfo(start, end)
        // A null result reads as 0 for every counter.
        return when (param) {
            MOBILE_RX_KEY -> info?.mobileRx ?: 0L
            MOBILE_TX_KEY -> info?.mobileTx ?: 0L
            WIFI_RX_KEY -> info?.wifiRx ?: 0L
            WIFI_TX_KEY -> info?.wifiTx ?: 0L
            TOTAL_RX_KEY -> info?.totalRx ?: 0L
            TOTAL_TX_KEY -> info?.totalTx ?: 0L
            else -> throw FunctionException("Invalid traffic parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_permission_data_usage
    }

    companion object {
        private const val FID = "ts"
        private const val MOBILE_RX_KEY = "mrx"
        private const val MOBILE_TX_KEY = "mtx"
        private const val WIFI_RX_KEY = "wrx"
        private const val WIFI_TX_KEY = "wtx"
        private const val TOTAL_RX_KEY = "trx"
        private const val TOTAL_TX_KEY = "ttx"
    }
}
