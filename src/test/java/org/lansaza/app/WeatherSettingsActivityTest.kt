/*
 * Checks the weather settings screen's two rows and what they trigger. Rows are read after
 * draining the main looper and laying the list out. The provider row must start the provider
 * screen, and the update row's click is followed through the activity's WeatherUpdateViewModel,
 * whose states are recorded as they arrive. A CoreService binder is registered before each test so
 * the update can bind the service in process.
 */
package org.lansaza.app

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.appsettings.viewmodel.WeatherUpdateViewModel
import org.lansaza.lib.services.CoreService
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherSettingsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun bindCoreService() {
        val binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), binder)
    }

    private fun rows(activity: WeatherSettingsActivity): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        // Only rows attached by this layout are returned, so the rows used must fit in the
        // 1920-pixel height.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.title() = findViewById<TextView>(R.id.settings_entry_title)!!.text.toString()
    private fun View.description() = findViewById<TextView>(R.id.settings_entry_description)!!.text.toString()

    @Test
    fun listsProviderAndUpdateAndOpensTheProviderScreen() {
        val activity = Robolectric.buildActivity(WeatherSettingsActivity::class.java,
            Intent(app, WeatherSettingsActivity::class.java)).setup().get()
        val (provider, update) = rows(activity)

        assertEquals(app.getString(R.string.settings_weather_provider), provider.title())
        assertEquals(app.getString(R.string.settings_weather_update), update.title())
        // No weather yet: the summary ends with "none"
        assertTrue(update.description().endsWith(app.getString(R.string.action_none).lowercase()))

        provider.performClick()
        assertEquals(WeatherProviderSettingsActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun updateNowRunsEachLocationSlotThroughTheService() {
        val activity = Robolectric.buildActivity(WeatherSettingsActivity::class.java,
            Intent(app, WeatherSettingsActivity::class.java)).setup().get()
        // ViewModelProvider on the activity returns the WeatherUpdateViewModel the screen itself
        // uses, so observing it sees the screen's updates.
        val model = ViewModelProvider(activity)[WeatherUpdateViewModel::class.java]
        val seen = mutableListOf<String>()
        // Each non-null state is recorded as 'isUpdating:currentTask:isError'; observeForever
        // needs no lifecycle owner.
        model.getUpdateState().observeForever { s -> if (s != null) seen += "${s.isUpdating}:${s.currentTask}:${s.isError}" }

        // The second row is the update row.
        rows(activity)[1].performClick()
        // Waits until updating has stopped and more than two states were seen, so the starting
        // state alone does not end the wait.
        waitFor("the update's end") { model.getUpdateState().value?.isUpdating == false && seen.size > 2 }

        val state = model.getUpdateState().value!!
        assertFalse(state.isUpdating)
        assertFalse(state.isError)
        // 'true:0:false' and 'true:3:false' show task 0 and task 3 ran without error; the seen
        // list is passed as the failure message.
        assertTrue(seen.toString(), seen.containsAll(listOf("true:0:false", "true:3:false")))
    }
}
