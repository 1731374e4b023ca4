/*
 * Checks that the named global exists in the context's globals and records the formula's
 * dependency on it under the lowercased key. When flags are tracked, it also adds the generic
 * GLOBAL flag plus the flags that global reports, and then returns the global's value.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "gv" reads a global of the preset by its key, as the editor's toolbar inserts
 * it; the formula follows the global's changes.
 */
class GlobalVarFunction : DocumentedFunction(FID, R.string.function_globalvar_title, R.string.function_globalvar_desc, 1) {

    init {
        addArgument(ArgType.TEXT, "key", R.string.function_globalvar_arg_key, false)
        addExample("myglobal", R.string.function_globalvar_example_read)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        val key = parseACIIArgument(arguments)
        val globals = c.getKContext().getGlobals()
        // An empty key, a context with no globals or an unknown key each fail the evaluation
        // rather than yielding an empty value.
        if (key.isEmpty() || globals == null || globals.getGlobalVar(key) == null) {
            throw FunctionException("Unknown global: $key")
        }
        c.addGlobal(key.lowercase(Locale.ROOT))
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.GLOBAL)
            c.addUpdateFlags(globals.getUpdateFlags(key))
        }
        // A global that exists but holds null reads as an empty string.
        return globals.getValue(key) ?: ""
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_flow_set_global
    }

    companion object {
        private const val FID = "gv"
    }
}
