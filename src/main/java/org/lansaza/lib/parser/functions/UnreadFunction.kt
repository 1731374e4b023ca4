/*
 * Casts the context's unread broker and returns its SMS or missed-call count for the lowercased
 * option; other options throw. The function declares the PHONE permission and, when flags are
 * tracked, depends on NOTIFICATIONS updates.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.UnreadBroker
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.permission.Permission
import java.util.Locale

/**
 * Parser function "uc" reads unread counts: text messages (sms) and missed calls (calls).
 */
class UnreadFunction : DocumentedFunction(FID, R.string.function_unread_title, R.string.function_unread_desc, 1) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_unread_arg_type, false)
        addExample(SMS_KEY, R.string.function_unread_example_sms)
        addExample(CALLS_KEY, R.string.function_unread_example_calls)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            // Both counts are tied to the NOTIFICATIONS flag; there is no separate flag for them
            // here.
            c.addUpdateFlag(UpdateFlags.NOTIFICATIONS)
        }
        // Lowercased with the root locale, so "SMS" and "Calls" also match.
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val broker = c.getKContext().getBroker(BrokerType.UNREAD) as UnreadBroker
        return when (param) {
            SMS_KEY -> broker.unreadSmsCount
            CALLS_KEY -> broker.missedCallsCount
            else -> throw FunctionException("Invalid unread parameter: $param")
        }
    }

    /**
     * Requested for both options, including sms.
     */
    override fun getPermission(): Permission? {
        return Permission.PHONE
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_permission_unread
    }

    companion object {
        private const val FID = "uc"
        private const val SMS_KEY = "sms"
        private const val CALLS_KEY = "calls"
    }
}
