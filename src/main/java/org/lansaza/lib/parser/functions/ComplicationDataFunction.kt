/*
 * Returns one piece of watch complication data, chosen by a numeric id and a WatchComplicationType
 * name, and reads text and ranged values from the complication broker obtained through the
 * parser's KContext. Image types return a generated KustomUri string instead of data. While the
 * context tracks flags, the call records complication flags, and visibility flags as well for
 * images. The function reports itself available only in watch builds.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.config.BuildEnv
import org.lansaza.lib.KustomUri
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BaseComplicationBroker
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.extensions.toArgString
import org.lansaza.lib.parser.ParserContext
import org.lansaza.watch.WatchComplicationType
import shared.res.R

class ComplicationDataFunction : DocumentedFunction("cd",
        R.string.function_complicationdata_title,
        R.string.function_complicationdata_desc, 2) {

    init {
        addArgument(ArgType.NUMBER, ARG_ID, R.string.function_complicationdata_arg_id, false)
        addArgument(ArgType.OPTION, ARG_TYPE, R.string.function_complicationdata_arg_type, false)
        addExample("1, ${WatchComplicationType.STEXT.toArgString()}",
                R.string.function_complicationdata_example_stext)
        addExample("2, ${WatchComplicationType.LTEXT.toArgString()}",
                R.string.function_complicationdata_example_ltext)
        addExample("3, ${WatchComplicationType.ICON.toArgString()}",
                R.string.function_complicationdata_example_icon)
        addExample("1, ${WatchComplicationType.RVAL.toArgString()}",
                R.string.function_complicationdata_example_rval)
        addExample("1, ${WatchComplicationType.RMIN.toArgString()}",
                R.string.function_complicationdata_example_rmin)
        addExample("1, ${WatchComplicationType.RMAX.toArgString()}",
                R.string.function_complicationdata_example_rmax)
        addExample("1, ${WatchComplicationType.SIMG.toArgString()}",
                R.string.function_complicationdata_example_simg)
        addExample("0, ${WatchComplicationType.LIMG.toArgString()}",
                R.string.function_complicationdata_example_limg)
        addExample("0, ${WatchComplicationType.TITLE.toArgString()}",
                R.string.function_complicationdata_example_title)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_function_cd
    }

    @Throws(FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, context: ParserContext): Any {
        // Flags are recorded before the arguments are parsed, so they are set even when parsing
        // then throws.
        if (context.isTrackingFlags()) {
            context.addUpdateFlags(UpdateFlags.COMPLICATIONS_FLAGS)
        }

        val id = parseIntArgument(arguments)
        // The type is trimmed and uppercased to match the enum constant names, so " rval " selects
        // RVAL; valueOf throws for an unknown name, and that becomes FunctionException below.
        val type = parseACIIArgument(arguments).toString().trim().uppercase()

        val dataType = try {
            WatchComplicationType.valueOf(type)
        } catch (e: IllegalArgumentException) {
            null
        } ?: throw FunctionException("Invalid type")

        // The broker registered for BrokerType.COMPLICATION is cast to BaseComplicationBroker and
        // serves all the text and ranged cases below.
        val broker = context.getKContext()
                .getBroker(BrokerType.COMPLICATION) as BaseComplicationBroker

        return when (dataType) {
            // ID returns the parsed id unchanged without consulting the broker.
            WatchComplicationType.ID -> id
            WatchComplicationType.LTEXT -> broker.getLongText(id)
            WatchComplicationType.SIMG,
            WatchComplicationType.LIMG,
            WatchComplicationType.ICON -> {
                // An image is picked again as the face turns ambient or back (its ambient image)
                if (context.isTrackingFlags()) {
                    context.addUpdateFlags(UpdateFlags.VISIBILITY_FLAGS)
                }
                // ICON uses the icon authority and the other image types use bitmap; the path is
                // current time, id, then the lowercased type, so each evaluation yields a new
                // string.
                KustomUri.Builder().setAuthority(
                        if (dataType == WatchComplicationType.ICON) "icon" else "bitmap")
                        .setType("complication")
                        .addPath(System.currentTimeMillis().toString())
                        .addPath(id.toString())
                        .addPath(dataType.toString().lowercase())
                        .build().toUriString()
            }
            // The text getters may return null, and the ?: "" after the when turns that into an
            // empty string.
            WatchComplicationType.STEXT -> broker.getShortText(id)
            WatchComplicationType.TITLE -> broker.getTitle(id)
            // A missing ranged value yields 0 for all three range fields.
            WatchComplicationType.RVAL -> broker.getRangedValue(id)?.getValue() ?: 0
            WatchComplicationType.RMAX -> broker.getRangedValue(id)?.getMax() ?: 0
            WatchComplicationType.RMIN -> broker.getRangedValue(id)?.getMin() ?: 0
        } ?: ""

    }

    /**
     * Limits the function to watch builds, as reported by BuildEnv.
     */
    override fun isAvailable(): Boolean {
        return BuildEnv.getEnv().isWatch()
    }

    companion object {
        const val ARG_ID = "id"
        const val ARG_TYPE = "type"

    }

}
