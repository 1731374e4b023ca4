/*
 * Drives AppSettingsActivity under Robolectric. The tests check that the launcher entry resolves
 * to it and that its weather row starts WeatherSettingsActivity. They also check that its texts
 * show no resource-name placeholders, that its version row shows a version number, and that a
 * notification extra starts NotificationSettingsActivity once without a tap. rowTitled is the
 * shared step that finds a settings row by its title.
 */
package org.lansaza.app

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.services.CoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSettingsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun bindCoreService() {
        // Brokers bind CoreService; hand them the real service's binder
        val binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        // Runs before each test, so a bindService call for the CoreService component receives this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), binder)
    }

    private fun rowTitled(activity: AppSettingsActivity, title: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        // Only laid-out rows are children, so rows past the 6000-pixel height are not searched,
        // and a title with no matching row makes first() throw NoSuchElementException.
        list.measure(0, 0); list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.settings_entry_title)?.text == title
        }
    }

    @Test
    fun theLauncherOpensSettingsAndTheWeatherEntryOpensWeatherSettings() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() also fails when the package declares no launcher activity or more than one.
        val info = app.packageManager.queryIntentActivities(launch, 0).single()
        assertEquals(AppSettingsActivity::class.java.name, info.activityInfo.name)

        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java, launch.setClassName(app, info.activityInfo.name))
            .setup().get()
        rowTitled(activity, app.getString(R.string.settings_weather)).performClick()

        assertEquals(WeatherSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theLauncherShowsPlainWordsNotResourceNames() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        rowTitled(activity, app.getString(R.string.settings_weather))
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        // A placeholder reads as the end of its resource's name ("Gopro desc" for settings_gopro_desc)
        val names = R.string::class.java.fields.map { it.name }
        val shown = texts(activity.window.decorView)
        // More than eight texts shows the screen was filled, so an empty screen cannot pass the
        // filter below; on failure the message lists the texts.
        assertTrue(shown.toString(), shown.size > 8)
        // A text counts only if it contains a space, so "Weather" is never flagged even though
        // settings_weather exists.
        assertEquals(emptyList<String>(), shown.filter { t -> ' ' in t && names.any { it.endsWith("_" + t.lowercase().replace(' ', '_')) } })
    }

    @Test
    fun theVersionRowShowsTheBuildsVersion() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup().get()
        val version = rowTitled(activity, app.getString(R.string.app_name)).findViewById<TextView>(R.id.settings_entry_description)!!
        // Matches versions such as "1.2" or "3.10-beta": two dot-separated numbers at the start,
        // then anything.
        assertTrue(version.text.matches(Regex("\\d+\\.\\d+.*")))
    }

    @Test
    fun theNotificationExtraOpensNotificationSettingsAtOnce() {
        val intent = Intent(app, AppSettingsActivity::class.java)
            .putExtra(AppSettingsActivity.EXTRA_SHOW_NOTIFICATION, true)
        val controller = Robolectric.buildActivity(AppSettingsActivity::class.java, intent).setup()

        // No click comes before this check, so the start happens while the activity is set up.
        assertEquals(NotificationSettingsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        // Turning the screen does not open it again
        controller.recreate()
        // After recreate, get() returns the new instance, and the safe calls let the test pass
        // when that instance starts nothing at all.
        assertNotEquals(NotificationSettingsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity?.component?.className)
    }
}
