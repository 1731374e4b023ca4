/*
 * Looks up a variable another app sent through the broadcast broker, from exactly two arguments,
 * recording the broadcast update flag first when tracking is on.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BroadcastBroker
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.parser.ParserContext

/**
 * Parser function "br" reads a variable other apps sent (Tasker, Zooper, push messages), by the
 * name of the sender ("tasker", "zooper", "remote") and the variable's name; "" when unknown.
 */
class BroadcastFunction : DocumentedFunction(FID, R.string.function_broadcast_title, R.string.function_broadcast_desc, 2) {

    init {
        addArgument(ArgType.OPTION, "source", R.string.function_broadcast_arg_source, false)
        addArgument(ArgType.TEXT, "name", R.string.function_broadcast_arg_name, false)
        addExample("tasker, myvar", R.string.function_broadcast_example_tasker)
        addExample("zooper, myvar", R.string.function_broadcast_example_zooper)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.BROADCAST)
        }
        // Both arguments are trimmed but keep their case and are handed to the broker unchanged; a
        // null argument reads as "".
        val source = parseACIIArgument(arguments)
        val name = parseACIIArgument(arguments)
        // An empty source or name, such as the name in "tasker, ", is rejected here before any
        // lookup.
        if (source.isEmpty() || name.isEmpty()) {
            throw FunctionException("Invalid broadcast variable")
        }
        return (c.getKContext().getBroker(BrokerType.BROADCAST) as BroadcastBroker).getValue(source, name)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_flow_set_global
    }

    companion object {
        private const val FID = "br"
    }
}
