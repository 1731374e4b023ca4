/*
 * Drives OnBoardingActivity through its slides in Robolectric. Each test builds the activity from
 * an intent naming the slides, presses the single bottom button, and drains the main looper after
 * each press so posted page changes and launches run. A CoreService binder is registered before
 * each test so the activity's bind to that service connects in process. The tests check which
 * activities get started, the permission request, and what is saved to the settings preferences
 * and app config once the last slide is passed.
 */
package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.AppConfig
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.widget.AdvancedViewPager
import org.lansaza.storage.FolderDocumentsProvider
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resources.R
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun bindCoreService() {
        // The service is created and its binder taken directly; registering it under CoreService's
        // component makes any bindService for that component receive this binder.
        val binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), binder)
    }

    /**
     * Runs every task queued on the main looper; needed after setup and after each click because
     * the activity posts its page and start work rather than running it inline.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun walksTheRequestedSlidesThenOpensTheLoader() {
        // The SLIDES extra is a comma-joined list of slide ids, here two, so the pager should hold
        // exactly two pages.
        val intent = Intent(app, OnBoardingActivity::class.java)
            .putExtra("kustom.onboarding.extra.SLIDES", "${OnBoardingActivity.SLIDE_WELCOME},${OnBoardingActivity.SLIDE_COMMUNITY}")
            .putExtra("kustom.extra.PRESET_URI", "kfile://org.lansaza.sdcard/watch/clock.kwch")
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
        idle()
        val pager = activity.findViewById<AdvancedViewPager>(R.id.onboarding_pager)!!
        val button = activity.findViewById<MaterialButton>(R.id.onboarding_button)!!
        assertEquals(2, pager.adapter!!.count)
        assertEquals(app.getString(R.string.support_onboarding_welcome_letsgo), button.text.toString())

        // The first press moves from page 0 to page 1; the second press, on the last page,
        // finishes the activity and starts the loader.
        button.performClick(); idle()
        assertEquals(1, pager.currentItem)
        button.performClick(); idle()

        assertTrue(activity.isFinishing)
        // nextStartedActivity pops the recorded start from the queue, so each start can be read
        // only once.
        assertEquals("org.lansaza.APP_LOADER", shadowOf(activity).nextStartedActivity.action)
        // Every slide walked through is saved as a string set under ONBOARDING_SHOWN_SLIDES in the
        // settings preferences.
        val shown = SettingsProvider.preferences(app).getStringSet(OnBoardingActivity.ONBOARDING_SHOWN_SLIDES, null)
        assertEquals(setOf(OnBoardingActivity.SLIDE_WELCOME, OnBoardingActivity.SLIDE_COMMUNITY), shown)
    }

    @Test
    fun thePermissionsSlideAsksForLocationWhenTicked() {
        val intent = Intent(app, OnBoardingActivity::class.java)
            .putExtra("kustom.onboarding.extra.SLIDES", OnBoardingActivity.SLIDE_PERMISSIONS)
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
        idle()
        // On the permissions slide one press makes the request instead of advancing.
        activity.findViewById<MaterialButton>(R.id.onboarding_button)!!.performClick(); idle()

        // lastRequestedPermission holds the permissions from the most recent requestPermissions
        // call on this activity.
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        // Asked along with it, background location would have the system drop the whole request
        assertTrue(!asked.requestedPermissions.contains(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        // Nothing moves on until the answer comes
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun theFirstRunFromTheLauncherGoesThroughOnboardingToItsEnd() {
        // Granting fine location up front lets the permissions slide pass without waiting on a
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val launcher = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java))
            .setup().get()
        // The launcher's first run redirects to OnBoardingActivity; that recorded intent is reused
        // to build onboarding with the same extras.
        val start = shadowOf(launcher).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, start.component!!.className)

        // install puts a documents provider over a temporary folder and returns the tree URI that
        // the picker's answer will carry.
        val tree = FolderDocumentsProvider.install(Files.createTempDirectory("storage").toFile())
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, start).setup().get()
        idle()
        val button = activity.findViewById<MaterialButton>(R.id.onboarding_button)!!
        val opened = mutableListOf<String?>()
        // Each round presses the button, answers any pending folder picker with the tree URI, and
        // drains every recorded start into opened; waitFor repeats rounds until the activity is
        // finishing.
        waitFor("the onboarding's end") {
            button.performClick(); idle()
            // The folder slide waits for the system picker's answer
            shadowOf(activity).nextStartedActivityForResult?.let {
                shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, Intent().setData(tree)); idle()
            }
            // generateSequence stops at the first null, so this empties the queue of started
            // activities each round.
            generateSequence { shadowOf(activity).nextStartedActivity }.forEach { opened += it.action }
            activity.isFinishing
        }

        assertTrue(activity.isFinishing)
        // Over the run, the battery optimisation screen, the document tree picker and the preset
        // loader were each started; comparing sets ignores order and repeats.
        assertEquals(setOf(BatteryOptimizationActivity.ACTION, Intent.ACTION_OPEN_DOCUMENT_TREE, "org.lansaza.APP_LOADER"), opened.toSet())
        // The tree URI handed back by the picker becomes the stored storage root.
        assertEquals(tree.toString(), AppConfig.get(app).getSetting(AppConfig.STORAGE_ROOT_KEY))
        // The launcher opened again in the same process starts no second onboarding
        val again = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup().get()
        // Drains every start from the second launcher and checks that none targets the onboarding
        // class.
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }.none { it.component?.className == start.component!!.className })
    }
}
