package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A [ViewPager] whose page changes can be slowed down ([scrollDurationFactor]), that reports the
 * selected page to a single callback and that knows when it shows its last page.
 */
class AdvancedViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val scroller = FactorScroller(context, DecelerateInterpolator())

    private var onPageSelected: ((Int) -> Unit)? = null

    private val pageListener = object : SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            onPageSelected?.invoke(position)
        }
    }

    /** How many times longer than normal a page change animates. */
    var scrollDurationFactor: Double
        get() = scroller.factor
        set(value) {
            scroller.factor = value
        }

    /** True while the current page is the last one of the adapter (or there is none). */
    val isLastPage: Boolean
        get() = currentItem >= (adapter?.count ?: 0) - 1

    init {
        // ViewPager keeps its scroller in a private field; this is the one way to slow it down.
        try {
            ViewPager::class.java.getDeclaredField("mScroller").apply {
                isAccessible = true
                set(this@AdvancedViewPager, scroller)
            }
        } catch (e: Exception) {
            // Pages then change at the normal speed.
        }
        addOnPageChangeListener(pageListener)
    }

    /**
     * Sets the callback told of each selected page; null removes it. The first page counts as
     * selected as soon as the adapter is set.
     */
    fun setOnPageSelected(listener: ((Int) -> Unit)?) {
        onPageSelected = listener
    }

    override fun setAdapter(adapter: androidx.viewpager.widget.PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter != null && adapter.count > 0) {
            onPageSelected?.invoke(currentItem)
        }
    }

    /** Moves to the next page, with the slowed-down animation. */
    fun goToNextPage() {
        if (!isLastPage) {
            setCurrentItem(currentItem + 1, true)
        }
    }

    private class FactorScroller(context: Context, interpolator: Interpolator) :
        Scroller(context, interpolator) {

        var factor: Double = 1.0

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, (duration * factor).toInt())
        }
    }
}
