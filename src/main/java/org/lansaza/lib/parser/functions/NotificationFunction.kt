/*
 * Reads counts and texts from the context's notification broker. A leading "s" on the option sets
 * the flagged switch and is removed before the key is matched. The second argument is read as a
 * package name for count but as an index for title and text.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "ni" reads the notifications: their count (all, or those of a package), and the
 * title and text of the one at an index. The "s" forms (scount, stitle, stext) also count the
 * flagged notifications.
 */
class NotificationFunction : DocumentedFunction(FID, R.string.function_notification_title, R.string.function_notification_desc, 1, 2) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_notification_arg_type, false)
        addArgument(ArgType.TEXT, "index", R.string.function_notification_arg_index, true)
        addExample(COUNT_KEY, R.string.function_notification_example_count)
        addExample("$COUNT_KEY, com.google.android.gm", R.string.function_notification_example_pkg)
        addFormattedExample("\$ni(title, 0)\$: \$ni(text, 0)\$", R.string.function_notification_example_first)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.NOTIFICATIONS)
        }
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val broker = c.getKContext().getBroker(BrokerType.NOTIFICATION) as NotificationBroker
        // Only one leading "s" is stripped: "stext" becomes "text" with flagged true, while a bare
        // "s" becomes empty and throws.
        val flagged = param.startsWith("s")
        return when (param.removePrefix("s")) {
            COUNT_KEY -> {
                val pkg = nextString(arguments)
                // A missing or empty package counts all notifications and honours flagged; with a
                // package the count is per package and flagged is not passed on.
                if (pkg.isNullOrEmpty()) broker.getCount(flagged) else broker.getCount(pkg)
            }
            // The index defaults to 0 when the argument is absent.
            TITLE_KEY -> broker.getTitle(parseOptionalIntArgument(arguments, 0), flagged)
            TEXT_KEY -> broker.getText(parseOptionalIntArgument(arguments, 0), flagged)
            else -> throw FunctionException("Invalid notification parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_notification_mode
    }

    companion object {
        private const val FID = "ni"
        private const val COUNT_KEY = "count"
        private const val TITLE_KEY = "title"
        private const val TEXT_KEY = "text"
    }
}
