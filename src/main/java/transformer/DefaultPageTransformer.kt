package transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Fades pages in and out as they slide, and lets the incoming page rise slightly.
 */
class DefaultPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position <= -1f || position >= 1f) {
            page.alpha = 0f
            return
        }
        val offset = abs(position)
        page.alpha = 1f - offset
        page.translationY = page.height * 0.1f * offset
    }
}
