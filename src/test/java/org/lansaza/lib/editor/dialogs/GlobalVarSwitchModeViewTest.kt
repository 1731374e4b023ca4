/*
 * Robolectric tests of GlobalVarSwitchModeView. Timer mode shows the timer field, hides the
 * formula field and reads back the timer it was given. Text in the timer field that is not a
 * number reads as a timer of 0.
 */
package org.lansaza.lib.editor.dialogs

import android.view.View
import android.widget.EditText
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.AppResources
import org.lansaza.lib.options.GlobalSwitchMode
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlobalVarSwitchModeViewTest {

    /**
     * Each test gets a new view under an AppCompat theme wrapped around the application context.
     */
    private fun view() = GlobalVarSwitchModeView(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
    )

    @Test
    fun timerModeShowsTheTimerAndReadsIt() {
        val v = view()
        // Sets the mode to manual timer, the timer value to 15 and the formula to an empty string.
        v.setModeAndValues(GlobalSwitchMode.MANUAL_TIMER, 15, "")
        assertEquals(GlobalSwitchMode.MANUAL_TIMER, v.mode)
        assertEquals(View.VISIBLE, v.findViewById<View>(AppResources.IdRes.auto_timer)!!.visibility)
        assertEquals(View.GONE, v.findViewById<View>(AppResources.IdRes.auto_formula)!!.visibility)
        assertEquals(15, v.timer)
    }

    @Test
    fun aTimerThatIsNoNumberReadsAsZero() {
        val v = view()
        v.setModeAndValues(GlobalSwitchMode.MANUAL_TIMER, 15, "")
        // Typing non-numeric text into the timer field replaces the 15 that was set.
        v.findViewById<EditText>(AppResources.IdRes.auto_timer_value)!!.setText("soon")
        assertEquals(0, v.timer)
    }
}
