package org.lansaza.lib.render.flows.actions.defs

import org.lansaza.lib.render.flows.params.FlowParams

/**
 * A file name filter may not hold path separators.
 */
object NameValidator : FlowParams.Validator {
    override fun validate(value: String): String? =
        if (value.contains('/') || value.contains('\\')) "Invalid name: $value" else null
}
