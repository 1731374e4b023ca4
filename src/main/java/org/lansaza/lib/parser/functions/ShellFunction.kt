package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.ExecBroker
import org.lansaza.lib.parser.ParserContext

/**
 * Parser function "sh" runs a shell command and shows its output: the command runs in the
 * background again once the refresh period (seconds) has passed, the optional last argument keeps
 * only that many lines.
 */
class ShellFunction : DocumentedFunction(FID, R.string.function_shell_title, R.string.function_shell_desc, 2, 3) {

    init {
        addArgument(ArgType.TEXT, "command", R.string.function_shell_arg_command, false)
        addArgument(ArgType.NUMBER, "refresh", R.string.function_shell_arg_refresh, false)
        addArgument(ArgType.NUMBER, "lines", R.string.function_shell_arg_lines, true)
        addExample("\"uptime\", 60", R.string.function_shell_example_uptime)
        addExample("\"cat /proc/loadavg\", 10, 1", R.string.function_shell_example_lines)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.SHELL)
            c.addUpdateFlag(UpdateFlags.TICK_SECOND)
        }
        val command = parseACIIArgument(arguments)
        val refresh = nextInt(arguments)
        val lines = parseOptionalIntArgument(arguments, 0)
        if (command.isEmpty() || refresh < 1) {
            throw FunctionException("Invalid command or refresh period")
        }
        return (c.getKContext().getBroker(BrokerType.EXEC) as ExecBroker).getOutput(command, refresh, lines)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_advanced
    }

    companion object {
        private const val FID = "sh"
    }
}
