/*
 * Clicks weather source rows on the provider screen and checks what gets stored. Built-in sources
 * are stored straight away. For a plugin source, the test installs a package under the plugin's
 * name and registers a fake licence provider at the plugin's authority; its answer decides between
 * storing the source and starting the plugin's subscription screen. A CoreService binder is
 * registered before each test so binds to that service connect in process.
 */
package org.lansaza.app

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.services.CoreService
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherProviderSettingsActivityTest {

    /** The weather plugin's licence provider, answering with [valid]. */
    class PluginLicenseProvider : ContentProvider() {
        /**
         * Only the 'check_license' method answers; its 'valid' entry is true only when the flag is
         * set and the backend asked about is backend.ACCU. Any other method returns null.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
            if (method == "check_license") Bundle().apply { putBoolean("valid", valid && arg == "backend.ACCU") } else null
        override fun onCreate() = true
        /**
         * The remaining overrides exist only because ContentProvider declares them abstract; they
         * return nothing.
         */
        override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        /**
         * installPlugin sets this flag each time, just before registering the provider.
         */
        companion object { var valid = false }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), binder)
    }

    private fun open(): WeatherProviderSettingsActivity =
        Robolectric.buildActivity(WeatherProviderSettingsActivity::class.java,
            Intent(app, WeatherProviderSettingsActivity::class.java)).setup().get()

    private fun row(activity: WeatherProviderSettingsActivity, source: WeatherSource): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.settings_entry_title)?.text == source.label(app)
        }
    }

    private fun installPlugin(licensed: Boolean) {
        // The installed package gives the screen a plugin to find; both version fields get the
        // same value, so old and new version readers agree.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.lansaza.weather"
            @Suppress("DEPRECATION")
            versionCode = 120019705
            longVersionCode = 120019705
        })
        PluginLicenseProvider.valid = licensed
        // Registers the provider under the licence authority, so resolver calls to it reach this
        // class.
        Robolectric.setupContentProvider(PluginLicenseProvider::class.java, "org.lansaza.weather.license")
    }

    @Test
    fun pickingABuiltInSourceStoresItAndCloses() {
        val activity = open()
        // A built-in source needs no licence check, so the click alone stores it and closes the
        // screen.
        row(activity, WeatherSource.YRNO).performClick()

        assertEquals(WeatherSource.YRNO, WeatherSettings.get(app).weatherSource)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPluginSourceWithoutSubscriptionOpensThePluginSubscriptionScreen() {
        installPlugin(licensed = false)
        val activity = open()
        row(activity, WeatherSource.ACCU).performClick()
        // The start comes only after the licence answer, so the test polls for it rather than
        // reading it at once.
        waitFor("the subscription screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("org.lansaza.weather.SubscriptionSettingsActivity", started.component!!.className)
        // The plugin is told which backend the subscription is for.
        assertEquals("backend.ACCU", started.getStringExtra("org.lansaza.weather.extra.SERVICE_NAME"))
        // Without a licence the stored source is left unchanged at OWM.
        assertEquals(WeatherSource.OWM, WeatherSettings.get(app).weatherSource)
    }

    @Test
    fun aSubscribedPluginSourceIsStored() {
        installPlugin(licensed = true)
        val activity = open()
        row(activity, WeatherSource.ACCU).performClick()
        // Storing follows the licence answer, so the test waits for the screen to finish.
        waitFor("the stored source") { activity.isFinishing }

        assertEquals(WeatherSource.ACCU, WeatherSettings.get(app).weatherSource)
        assertTrue(activity.isFinishing)
    }
}
