package org.lansaza.lib.render.flows.params

import androidx.annotation.StringRes

/**
 * A param as the flow editor shows it: its title and default.
 */
abstract class FlowParam<T>(
    override val id: String,
    @StringRes val titleResId: Int,
    val default: T,
) : RenderFlowParam<T> {
    override val defaultValue: T
        get() = default
}
