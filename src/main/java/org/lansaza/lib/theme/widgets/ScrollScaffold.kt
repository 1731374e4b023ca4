/*
 * Builds a Wear OS screen around a ScalingLazyColumn whose single ScalingLazyListState also feeds
 * the position indicator and the time text, so scrolling the list moves the indicator and scrolls
 * the time away. Rotary crown input becomes animated scroll steps on that same state. The list
 * takes focus once after it enters composition, because rotary events reach only a focused node.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.rotary.onRotaryScrollEvent
import androidx.wear.compose.material.AutoCenteringParams
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.ScalingLazyColumn
import androidx.wear.compose.material.ScalingLazyListScope
import androidx.wear.compose.material.ScalingLazyListState
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.Vignette
import androidx.wear.compose.material.VignettePosition
import androidx.wear.compose.material.rememberScalingLazyListState
import androidx.wear.compose.material.scrollAway
import kotlinx.coroutines.launch
import org.lansaza.lib.theme.AppTheme

/**
 * The default state is remembered at the call site; pass your own to read or move the scroll
 * position from outside.
 */
@Composable
fun ScrollScaffold(
    state: ScalingLazyListState = rememberScalingLazyListState(),
    content: ScalingLazyListScope.() -> Unit,
) {
    Scaffold(
        vignette = {
            Vignette(
                vignettePosition = VignettePosition.Top,
            )
        },
        positionIndicator = {
            PositionIndicator(
                scalingLazyListState = state,
            )
        },
        timeText = {
            TimeText(
                modifier = Modifier.scrollAway(state),
            )
        },
        content = {
            val focusRequester = remember { FocusRequester() }
            val coroutineScope = rememberCoroutineScope()
            ScalingLazyColumn(
                modifier = Modifier
                    .background(AppTheme.colors.backgroundColor)
                    .onRotaryScrollEvent { event ->
                        // Moves the layout with the rotary scroller
                        coroutineScope.launch {
                            // Each rotary event starts its own animation in a scope tied to this
                            // composition; negative pixel values scroll upward.
                            state.animateScrollBy(
                                event.verticalScrollPixels,
                            )
                        }
                        // Returning true marks the event as consumed, so parent nodes do not also
                        // handle it.
                        true
                    }
                    .focusRequester(focusRequester)
                    .focusable()
                    .fillMaxWidth(),
                state = state,
                autoCentering = AutoCenteringParams(itemIndex = 0),
                content = content,
            )
            LaunchedEffect(Unit) {
                // Keyed on Unit, so it runs once, after the focusRequester modifier is attached;
                // without it, crown events would not reach the column.
                focusRequester.requestFocus()
            }
        },
    )
}
