package org.lansaza.lib.onboarding.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.lansaza.lib.onboarding.data.OnboardingSlide

/**
 * Picks the onboarding slides to show.
 */
class OnboardingViewModel : ViewModel() {

    private val mutableSlides = MutableLiveData<List<OnboardingSlide>?>()

    val slides: LiveData<List<OnboardingSlide>?>
        get() = mutableSlides

    /**
     * Slides named in [requestedSlideIds] are shown as asked, whether shown before or not;
     * without a request, each available slide is shown when it is needed (see
     * [OnboardingSlide.isNeeded]), [ignoreSlideIds] being the ones shown before.
     */
    fun loadSlides(
        context: Context,
        ignoreSlideIds: Set<String>,
        requestedSlideIds: Array<String>,
        availableSlides: List<OnboardingSlide>
    ) {
        val requested = requestedSlideIds.filter { it.isNotBlank() }
        mutableSlides.value = if (requested.isNotEmpty()) {
            availableSlides.filter { requested.contains(it.slideId) }
        } else {
            availableSlides.filter { it.isNeeded(context, ignoreSlideIds.contains(it.slideId)) }
        }
    }
}
