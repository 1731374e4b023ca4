/*
 * Evaluates the "nc" parser function, which lower-cases a key word and answers it with a query on
 * the connectivity broker taken from the KContext. An optional second integer, defaulting to 0, is
 * passed as a SIM index for cell keys and as a device index for audio keys. When the parser
 * context is tracking flags, two update flags are recorded on every call, and some keys add a
 * further group of update and feature flags before the value is returned. The operator and SSID
 * lookups substitute placeholder text in preview mode when the broker returns nothing. A missing
 * argument is reported as a FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.annotation.SuppressLint
import android.os.Build
import java.util.EnumSet
import java.util.Locale
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.CellState
import org.lansaza.lib.brokers.ConnectivityBroker
import org.lansaza.lib.brokers.WifiState
import org.lansaza.lib.extensions.toInt
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.permission.Permission
import resources.R.DrawableRes
import resources.R.OptionStrings

/**
 * Returns a network-related information.
 */
class NetworkFunction : DocumentedFunction(
    NETWORK_KEY,
    OptionStrings.function_network_title,
    OptionStrings.function_network_desc,
    1,
    2
) {
    /**
     * The examples show that the second argument can itself be an nc call, so "operator,
     * nc(svoice)" feeds the default voice SIM from one key into another as the index.
     */
    init {
        addArgument(DocumentedFunction.ArgType.TEXT, "text", OptionStrings.function_network_arg_type, false)
        addExample(CSIG_KEY, OptionStrings.function_network_example_csig)
        addExample(OPERATOR_KEY, OptionStrings.function_network_example_operator)
        addExample(DTYPE_KEY, OptionStrings.function_network_example_dtype)
        addExample(DTYPES_KEY, OptionStrings.function_network_example_dtypes)
        addExample(SSID_KEY, OptionStrings.function_network_example_ssid)
        addExample(WSIG_KEY, OptionStrings.function_network_example_wsig)
        addExample(CSIGA_KEY, OptionStrings.function_network_example_csiga)
        addExample(CSIGD_KEY, OptionStrings.function_network_example_csigd)
        addExample(WRSSI_KEY, OptionStrings.function_network_example_wrssi)
        addExample(WSPEED_KEY, OptionStrings.function_network_example_wspeed)
        addExample(BT_KEY, OptionStrings.function_network_example_bt)
        addExample(ACOUNT_KEY, OptionStrings.function_network_example_audiodev_count)
        addExample("$ANAME_KEY, 0", OptionStrings.function_network_example_audiodev_name)
        addExample("$AADDR_KEY, 0", OptionStrings.function_network_example_audiodev_addr)
        addExample("$ABATT_KEY, 0", OptionStrings.function_network_example_audiodev_batt)
        addExample(AIRPLANE_KEY, OptionStrings.function_network_example_airplane)
        addExample(SIMCOUNT_KEY, OptionStrings.function_network_example_sim_count)
        addExample(IFIP_KEY, OptionStrings.function_network_example_if_ip)
        addExample(IFNAME_KEY, OptionStrings.function_network_example_if_name)
        addExample("$IFIP_KEY, 1", OptionStrings.function_network_example_if_ip_1)
        addExample(CID_KEY, OptionStrings.function_network_example_cid)
        addExample(LAC_KEY, OptionStrings.function_network_example_lac)
        addExample("$CARRIER_KEY, 0", OptionStrings.function_network_example_sim_carrier)
        addExample("$CSIG_KEY, 1", OptionStrings.function_network_example_csig_dual)
        addExample(
            "$OPERATOR_KEY, 1",
            OptionStrings.function_network_example_operator_dual
        )
        addExample(
            "$OPERATOR_KEY, nc($SVOICE_KEY)",
            OptionStrings.function_network_example_sim_voice_default
        )
        addExample(
            "$OPERATOR_KEY, nc($SDATA_KEY)",
            OptionStrings.function_network_example_sim_data_default
        )
        // EnumSet.allOf documents every CellState or WifiState constant as a possible result of
        // the cell and wifi keys.
        addValuesExample(
            "\$nc($CELL_KEY)\$",
            OptionStrings.function_network_example_cell, EnumSet.allOf(
                CellState::class.java
            )
        )
        addValuesExample(
            "\$nc($WIFI_KEY)\$",
            OptionStrings.function_network_example_wifi, EnumSet.allOf(
                WifiState::class.java
            )
        )
    }

    @SuppressLint("DefaultLocale")
    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, parserContext: ParserContext): Any {

        // These two flags are added before any argument is parsed, so even a call that later fails
        // has recorded them.
        if (parserContext.isTrackingFlags) {
            parserContext.addUpdateFlag(1024L)
            parserContext.addUpdateFlag(524288L)
        }

        try {
            // A null argument becomes the empty string, which matches no key and ends in the
            // "Invalid network mode" error, and lower-casing with Locale.ROOT lets "CSIG" match
            // "csig".
            val text = (parseACIIArgument(arguments)
                ?: "").lowercase(Locale.ROOT)
            // When the second argument is absent the index is 0, so "csig" and "csig, 0" ask for
            // the same SIM.
            val simIndex = parseOptionalIntArgument(arguments, 0)

            val broker = getConnectivityBroker(parserContext.kContext)

            // Only three key groups add extra flags (signal keys, audio and Bluetooth keys, and
            // connection-related keys), and every other key adds only the two flags set above.
            val tracking = parserContext.isTrackingFlags
            if (tracking) {
                when (text) {
                    CSIG_KEY, WSIG_KEY, CSIGA_KEY, CSIGD_KEY, WRSSI_KEY -> {
                        parserContext.addUpdateFlag(512L)
                        parserContext.addFeatureFlag(4096)
                    }
                    ACOUNT_KEY, BT_KEY, ANAME_KEY, AADDR_KEY, ABATT_KEY -> {
                        parserContext.addUpdateFlags(UpdateFlags.BIT_32_FLAGS)
                        parserContext.addFeatureFlag(1048576)
                    }
                    SSID_KEY, CID_KEY, LAC_KEY, WIFI_KEY -> {
                        parserContext.addUpdateFlag(UpdateFlags.CONNECTION)
                        parserContext.addFeatureFlag(524288)
                    }
                }
            }

            // Each branch returns the broker's value unchanged, so the result type differs from
            // key to key.
            when (text) {
                // The airplane-mode boolean goes through the toInt extension and is then turned
                // into text.
                AIRPLANE_KEY -> return broker.isAirplaneMode().toInt().toString()
                IFIP_KEY -> return broker.getInterfaceIp(simIndex) ?: ""
                IFNAME_KEY -> return broker.getInterfaceName(simIndex) ?: ""
                SIMCOUNT_KEY -> return broker.getSimCount()
                CARRIER_KEY -> return broker.getCarrier(simIndex)
                OPERATOR_KEY -> return getSimOperator(parserContext.kContext, simIndex)
                // Svoice and sdata call the same broker method, with svoice passing true and sdata
                // passing false.
                SVOICE_KEY -> return broker.getDefaultSim(true)
                SDATA_KEY -> return broker.getDefaultSim(false)
                DTYPE_KEY -> return broker.getDataType(simIndex)
                DTYPES_KEY -> return broker.getShortDataType(simIndex)
                CELL_KEY -> return broker.getCellState(simIndex)
                LAC_KEY -> return broker.getLocationAreaCode(simIndex)
                CID_KEY -> return broker.getCellId(simIndex)
                WIFI_KEY -> return broker.getWifiState()
                // The three cell-signal keys fetch the same signal object and differ only in which
                // accessor they read.
                CSIGD_KEY -> return broker.getCellSignal(simIndex).getDbm()
                CSIGA_KEY -> return broker.getCellSignal(simIndex).getAsu()
                CSIG_KEY -> return broker.getCellSignal(simIndex).getLevel()
                SSID_KEY -> return getWifiSsid(parserContext.kContext)
                WRSSI_KEY -> return broker.getWifiRssi()
                WSIG_KEY -> return broker.getWifiSignal()
                WSPEED_KEY -> return broker.getWifiSpeed()
                BT_KEY -> return broker.getBluetoothState()
                ACOUNT_KEY -> return broker.getAudioDeviceCount()
                ANAME_KEY -> return broker.getAudioDeviceName(simIndex)
                // The device address is read only on API 28 (Build.VERSION_CODES.P) or later, and
                // older versions get an empty string.
                AADDR_KEY -> return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    broker.getAudioDeviceAddress(simIndex)
                else
                    ""
                ABATT_KEY -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The battery is looked up by address rather than by index, so an empty
                        // address returns "" without calling getAudioDeviceBattery.
                        val addr = broker.getAudioDeviceAddress(simIndex)
                        return if (addr.isEmpty())
                            ""
                        else
                            broker.getAudioDeviceBattery(addr)
                    } else
                        return ""
                }
                else -> throw DocumentedFunction.FunctionException("Invalid network mode: $text")
            }
        } catch (e: NoSuchElementException) {
            // Only NoSuchElementException is converted here, and any other exception from parsing
            // or from the broker propagates unchanged.
            throw DocumentedFunction.FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int {
        return DrawableRes.ic_function_nc
    }

    /**
     * The PHONE_STATE permission is declared for the whole function, whichever key is used.
     */
    override fun getPermission(): Permission? {
        return Permission.PHONE_STATE
    }

    companion object {

        /**
         * All keys are lower case because the input is lower-cased before matching, so a key
         * containing an upper-case letter could never be matched.
         */
        private const val NETWORK_KEY = "nc"
        private const val AIRPLANE_KEY = "airplane"
        private const val SIMCOUNT_KEY = "simcount"
        private const val CARRIER_KEY = "carrier"
        private const val IFIP_KEY = "ifip"
        private const val IFNAME_KEY = "ifname"
        private const val LAC_KEY = "lac"
        private const val CID_KEY = "cid"
        private const val SVOICE_KEY = "svoice"
        private const val SDATA_KEY = "sdata"
        private const val CSIG_KEY = "csig"
        private const val CSIGA_KEY = "csiga"
        private const val CSIGD_KEY = "csigd"
        private const val OPERATOR_KEY = "operator"
        private const val CELL_KEY = "cell"
        private const val DTYPE_KEY = "dtype"
        private const val DTYPES_KEY = "dtypes"
        private const val SSID_KEY = "ssid"
        private const val WSIG_KEY = "wsig"
        private const val WRSSI_KEY = "wrssi"
        private const val WSPEED_KEY = "wspeed"
        private const val WIFI_KEY = "wifi"
        private const val BT_KEY = "bt"
        private const val ACOUNT_KEY = "acount"
        private const val ANAME_KEY = "aname"
        private const val AADDR_KEY = "aaddr"
        private const val ABATT_KEY = "abatt"

        /**
         * The cast is unchecked, so a broker of another type would throw ClassCastException, which
         * evaluate's handler does not catch.
         */
        private fun getConnectivityBroker(kContext: KContext): ConnectivityBroker {
            return kContext.getBroker(BrokerType.CONNECTIVITY) as ConnectivityBroker
        }

        /**
         * An empty operator becomes "NoOperator" in preview mode and stays empty otherwise.
         */
        private fun getSimOperator(kContext: KContext, simIndex: Int): CharSequence {
            val nwService = getConnectivityBroker(kContext)
            var operator: CharSequence = nwService.getOperator(simIndex)
            if (operator.isEmpty()) {
                operator = if (kContext.isPreviewMode())
                    "NoOperator"
                else
                    ""
            }
            return operator
        }

        /**
         * The SSID takes no index, and an empty value becomes "noSSID" in preview mode and stays
         * empty otherwise.
         */
        private fun getWifiSsid(kContext: KContext): String {
            val nwService = getConnectivityBroker(kContext)
            var ssid: String = nwService.getSsid()
            if (ssid.isEmpty()) {
                ssid = if (kContext.isPreviewMode())
                    "noSSID"
                else
                    ""
            }
            return ssid
        }
    }

}
