/*
 * Implements lv, which reads or writes a named local variable in the parser context: one argument
 * reads it, and two arguments store the second one as a trimmed string.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.parser.ParserContext
import res.R.DrawableRes
import res.R.OptionStrings

/**
 * local variable set/get function
 */
class LocalVarFunction: DocumentedFunction(
    "lv",
    OptionStrings.function_localvar_title,
    OptionStrings.function_localvar_desc,
    1,
    2
) {
    init {
        addFormattedExample("\$lv(\"foo\", \"Some Value\")\$Value is: \$lv(foo)\$", OptionStrings.function_localvar_example_set)
        addFormattedExample("\$lv(\"foo\", df(m))\$\$\"Minutes are: \"+#foo\$", OptionStrings.function_localvar_example_hash)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(args: Iterator<Any>, context: ParserContext): Any {
        try {

            // Names are stored with a # prefix, so templates can read the same value as #foo, as
            // the second example shows; a missing first argument throws NoSuchElementException,
            // which is caught below.
            val pos = "#" + args.next().toString().trim()
            val value: String? = if (args.hasNext()) args.next().toString().trim() else null
            // Reading an undefined name fails instead of returning empty, while a write returns an
            // empty string so the call adds no text.
            if (value == null && !context.hasLocalVar(pos)) {
                throw FunctionException("Cannot read local var $pos")
            }
            if (value == null) {
                // Read
                return context.getLocalVar(pos)
            }
            // Write
            context.setLocalVar(pos, value)
            return ""
        } catch (nse: java.util.NoSuchElementException) {
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int {
        return DrawableRes.ic_local_var
    }
}
