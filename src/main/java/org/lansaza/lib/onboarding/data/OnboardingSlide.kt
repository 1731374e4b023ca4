package org.lansaza.lib.onboarding.data

import android.content.Context
import org.lansaza.lib.R

/**
 * One page of the onboarding.
 *
 * @param condition whether the slide is offered, given whether it was already shown; a slide
 * without one is offered until it has been shown
 * @param nextAction run by the button; the pager moves on only when it returns true
 */
data class OnboardingSlide(
    val slideId: String,
    val layout: Int,
    val title: Int,
    val text: Int? = null,
    val htmlText: String? = null,
    val showToolbar: Boolean = true,
    val buttonText: Int = R.string.onboarding_next,
    val condition: ((Context, Boolean) -> Boolean)? = null,
    val nextAction: (() -> Boolean)? = null,
    val isButtonVisible: Boolean = true,
    val showTabs: Boolean = true
) {
    /** Whether this slide is to be offered, [shown] telling whether it was shown before. */
    fun isNeeded(context: Context, shown: Boolean): Boolean =
        condition?.invoke(context, shown) ?: !shown
}
