/*
 * Robolectric tests drive the watch's config screens, the face service and the phone's sync
 * service in one process, then check what each leaves in WatchConfig. `config` re-reads
 * WatchConfig.get(ctx) on every use. The refresh-rate test checks a radio button and reads the
 * stored rate. The first-preset test starts the face service and follows the activity it launches.
 * The validate test waits for the progress bar before reading the result code. The last test feeds
 * a hand-built MessageEvent straight into onMessageReceived.
 */
package org.lansaza.watch.config

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioGroup
import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.storage.SpaceStore
import org.lansaza.waitFor
import org.lansaza.watch.KWatchFaceService
import org.lansaza.watch.sync.WatchPhoneSyncService
import org.lansaza.watch.sync.WatchSyncData
import org.lansaza.watchface.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** The watch's config screens, and the phone's sync service taking a watch's node config. */
@RunWith(RobolectricTestRunner::class)
class WatchConfigScreensTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val config get() = WatchConfig.get(ctx)

    /**
     * Waits until the progress bar is GONE, taken as the check having ended, then returns the
     * result code the activity set; reading it earlier would race the check.
     */
    private fun waitResult(activity: Activity): Int {
        waitFor("the check's end") { activity.requireViewById<ProgressBar>(R.id.watch_config_progress).visibility == View.GONE }
        return shadowOf(activity).resultCode
    }

    @Test
    fun mainScreenStoresTheChosenRefreshRate() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // RadioGroup.check takes a view id, and the buttons' ids are taken to be ordinal + 1, so
        // HZ30 is picked through its ordinal.
        activity.requireViewById<RadioGroup>(R.id.watch_config_refresh_rates).check(RefreshRate.HZ30.ordinal + 1)
        assertEquals(RefreshRate.HZ30, config.refreshRate)
    }

    @Test
    fun theFaceWithNoPresetOpensLoadFirstPresetWhichTakesTheFirstStoredSpace() {
        // No space set yet (the process's settings may hold one from another test)
        config.setSetting(WatchConfig.SPACE_ID_KEY, "")
        // Drops cached PresetManager instances so the face service starts without a preset kept
        // from an earlier test.
        PresetManager.clearInstances()
        // Space 7 is saved under the current variant, and committed before the service is created
        // so the service can find it.
        SpaceStore.save(SpaceId(ConfigVariants.current, 7)).commit(ctx)
        Robolectric.buildService(KWatchFaceService::class.java).create()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // `started`.
        waitFor("the started screen") { shadowOf(ctx).nextStartedActivity?.also { started = it } != null }
        assertEquals(LoadFirstPresetActivity::class.java.name, started!!.component!!.className)
        // The activity is built from the captured intent so it gets the same extras the face
        // service sent.
        val activity = Robolectric.buildActivity(LoadFirstPresetActivity::class.java, started).setup().get()
        assertEquals(7, config.currentSpaceId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun validateAcceptsALoadablePresetAndRefusesAMissingOne() {
        // Space 4 has no stored config yet, so the first validation is expected to cancel.
        config.currentSpaceId = 4
        val missing = Robolectric.buildActivity(ValidatePresetActivity::class.java).setup().get()
        assertEquals(Activity.RESULT_CANCELED, waitResult(missing))

        // A minimal preset, with empty info and a RootLayerModule root, is written under space 4's
        // key so the second validation has something loadable.
        LocalConfigProvider.openOutputStream(ctx, "config", SpaceId(ConfigVariants.current, 4).toKey())!!.use {
            it.write("""{"preset_info": {}, "preset_root": {"internal_type": "RootLayerModule"}}""".toByteArray())
        }
        val stored = Robolectric.buildActivity(ValidatePresetActivity::class.java).setup().get()
        assertEquals(Activity.RESULT_OK, waitResult(stored))
    }

    @Test
    fun phoneStoresAWatchsNetworkState() {
        val data = WatchSyncData.NodeConfigChanged("watch-1", true)
        val bytes = ByteArrayOutputStream().also { data.writeToStream(it) }.toByteArray()
        val service = Robolectric.buildService(WatchPhoneSyncService::class.java).create().get()
        service.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = data.path
            override fun getData() = bytes
            override fun getSourceNodeId() = "watch-1"
        })
        // The assertion follows the call with no wait, so the service must store the node info
        // before onMessageReceived returns.
        assertEquals(true, config.getNodeInfo("watch-1").networkAvailable)
    }
}
