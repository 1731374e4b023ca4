/*
 * Holds what a flow action declares about itself: its title and icon resources, what kind of
 * output it produces and the params it takes. It also records whether the action may be added to a
 * flow more than once and whether its failure stops the flow.
 */
package org.lansaza.lib.render.flows.actions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import org.lansaza.lib.render.flows.RenderFlowAction
import org.lansaza.lib.render.flows.params.FlowParam

data class RenderFlowActionSpec(
    @StringRes override val titleResId: Int,
    @DrawableRes override val iconResId: Int,
    override val iconRotation: Float = 0f,
    val outputType: RenderFlowActionOutput,
    override val allowsDuplicates: Boolean = true,
    val abortFlowOnFailure: Boolean = true,
    override val params: List<FlowParam<*>> = emptyList()
) : RenderFlowAction
