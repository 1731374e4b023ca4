/*
 * Reaches screens the way a user would. Each test builds a settings activity, finds a row by its
 * title text, clicks it, and opens the activity that the started intent resolves to through the
 * package manager. A CoreService binder is registered before each test so binds to it connect in
 * process. The first test checks the licence state stored at application start and again after the
 * upgrade screen ends; the second counts the changelog list's items.
 */
package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.config.LicenseSettings
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter
import org.lansaza.lib.services.CoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * "Go pro" reaches the store's purchase flow, where the billing stand-in answers unpaid and the
 * licence checks (run at start too) leave the user unlicensed; "Changelog" opens the changelog.
 */
@RunWith(RobolectricTestRunner::class)
class ProAndChangelogTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun bindCoreService() {
        val binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), binder)
    }

    private fun rowTitled(activity: BaseSettingsActivity, title: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        // Measuring and laying out at 1080 by 6000 pixels makes the RecyclerView attach rows
        // further down as children; otherwise childCount could miss the row sought.
        list.measure(0, 0); list.layout(0, 0, 1080, 6000)
        // first throws NoSuchElementException when no laid-out row has the title, failing the test
        // there.
        return (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.settings_entry_title)?.text == title
        }
    }

    /** Opens the activity of this app that the started intent resolves to. */
    private fun <T : Activity> open(started: Intent, type: Class<T>): T {
        // The !! fails the test if no activity in the app matches the started intent.
        val info = app.packageManager.resolveActivity(started, 0)!!
        assertEquals(type.name, info.activityInfo.name)
        return Robolectric.buildActivity(type, Intent(started).setClassName(app, info.activityInfo.name)).setup().get()
    }

    @Test
    fun goProEndsUnpaidAndTheLicenceChecksRanAtStart() {
        // LicenseSettings keeps a state per provider; the 'prokey' provider's state is read here.
        val settings = LicenseSettings.get(app)
        // The application's start ran the store's licence checks
        assertEquals(LicenseValidator.Result.NOT_LICENSED.name, settings.getProviderState("prokey"))

        val launcher = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup().get()
        // The first run opened onboarding
        generateSequence { shadowOf(launcher).nextStartedActivity }.toList()
        // The first run's starts are drained above, so the next recorded start comes from the Go
        // pro click.
        rowTitled(launcher, app.getString(R.string.settings_gopro)).performClick()
        val upgrade = open(shadowOf(launcher).nextStartedActivity, ProUpgradeActivity::class.java)

        // The upgrade screen finishes itself during setup with RESULT_CANCELED and the not-bought
        // toast.
        assertTrue(upgrade.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upgrade).resultCode)
        assertEquals(app.getString(R.string.pro_upgrade_not_bought), ShadowToast.getTextOfLatestToast())
        // With the purchase unpaid, the pro flag stays unset and the licence remains blocked.
        assertFalse(settings.isProFlagSet)
        assertTrue(settings.isLicenseBlocked)
    }

    @Test
    fun theChangelogOpensWithItsReleases() {
        val support = Robolectric.buildActivity(SupportSettingsActivity::class.java, Intent(app, SupportSettingsActivity::class.java)).setup().get()
        rowTitled(support, app.getString(R.string.dialog_changelog_title)).performClick()
        val changelog = open(shadowOf(support).nextStartedActivity, ChangelogActivity::class.java)

        // ChangelogActivity's content is a single RecyclerView placed directly in the content
        // frame.
        val list = changelog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        // Title, header, then one version row and one card per release
        assertTrue(list.adapter is ChangelogHistoryAdapter)
        // Four items fits the comment above with one release: two fixed rows plus its version row
        // and card.
        assertEquals(4, list.adapter!!.itemCount)
    }
}
