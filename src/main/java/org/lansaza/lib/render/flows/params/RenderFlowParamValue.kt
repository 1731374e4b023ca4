package org.lansaza.lib.render.flows.params

/**
 * The stored text of one task param.
 */
data class RenderFlowParamValue(val value: String?) {
    companion object {
        @JvmStatic
        fun of(value: String?): RenderFlowParamValue = RenderFlowParamValue(value)
    }
}
