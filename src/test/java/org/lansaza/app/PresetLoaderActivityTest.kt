/*
 * Builds a temporary storage tree with two preset files and sets it as the storage root. The
 * loader is opened by resolving an intent through the package manager, so each test also checks
 * that the intent reaches PresetLoaderActivity. The list fills after setup, hence the wait for two
 * items before picking by name. One path plays Tasker's caller and hands the loader's result back
 * to it; the other has no caller and reads the editor start.
 */
package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.ViewGroup
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.AppConfig
import org.lansaza.lib.tasker.TaskerExtras
import org.lansaza.storage.FolderDocumentsProvider
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The preset loader (org.lansaza.APP_LOADER) lists the presets the scanners find in the storage
 * folder picked, and hands the picked one back to Tasker's load preset screen, or opens it in the
 * editor when nothing asked for a result.
 */
@RunWith(RobolectricTestRunner::class)
class PresetLoaderActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The storage folder picked, holding two watch face presets. */
    private fun storeTwoPresets() {
        val base = Files.createTempDirectory("storage").toFile()
        val tree = FolderDocumentsProvider.install(base)
        // Files go under the provider's ROOT folder so they appear inside the tree; the watchfaces
        // subfolder is created first.
        File(base, "${FolderDocumentsProvider.ROOT}/watchfaces").apply { mkdirs() }.let {
            File(it, "clock.watchface").writeText("a")
            File(it, "sport.watchface").writeText("b")
        }
        // The returned tree URI becomes the storage root the loader lists from.
        AppConfig.get(app).setStorageRoot(tree)
    }

    /** Opens the activity the intent resolves to, and waits for its list to fill. */
    private fun openLoader(intent: Intent, caller: ComponentName?): PresetLoaderActivity {
        val info = app.packageManager.resolveActivity(intent, 0)!!
        assertEquals(PresetLoaderActivity::class.java.name, info.activityInfo.name)
        // A copy of the intent keeps its action and extras while the resolved class name is
        // pinned, so Robolectric builds that activity.
        val controller = Robolectric.buildActivity(PresetLoaderActivity::class.java, Intent(intent).setClassName(app, info.activityInfo.name))
        // The calling activity is set on the not-yet-created activity, so it is already in place
        // when setup runs.
        caller?.let { shadowOf(controller.get()).setCallingActivity(it) }
        val loader = controller.setup().get()
        val list = listView(loader)
        // Polls until at least two entries are listed, the two presets stored.
        waitFor("the listed presets") { list.adapter.count >= 2 }
        return loader
    }

    private fun listView(loader: Activity) = loader.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView

    private fun pick(loader: PresetLoaderActivity, name: String) {
        val list = listView(loader)
        // Guards the pick: the list must hold exactly the two file names, no more and no fewer.
        assertEquals(setOf("clock.watchface", "sport.watchface"), (0 until list.adapter.count).map { list.adapter.getItem(it) }.toSet())
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        // Clicking with a null view and id 0 still reaches the list's item click listener with the
        // position.
        list.performItemClick(null, position, 0)
    }

    @Test
    fun returnsThePickedPresetToTasker() {
        storeTwoPresets()
        val tasker = Robolectric.buildActivity(TaskerLoadPresetActionActivity::class.java,
            Intent(app, TaskerLoadPresetActionActivity::class.java)).setup().get()
        // TaskerLoadPresetActionActivity starts the loader for a result as soon as it opens; that
        // request intent is what the test resolves.
        val request = shadowOf(tasker).nextStartedActivityForResult

        val loader = openLoader(request.intent, ComponentName(app, TaskerLoadPresetActionActivity::class.java))
        pick(loader, "sport.watchface")
        assertEquals(Activity.RESULT_OK, shadowOf(loader).resultCode)
        // Delivers the loader's result intent back to Tasker's screen, as if the loader had
        // returned to it.
        shadowOf(tasker).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(loader).resultIntent)

        val bundle = shadowOf(tasker).resultIntent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        // The expected URI keeps the folder path under the kfile scheme; the editor start in the
        // other test carries the same form.
        assertEquals("kfile://%2Fsdcard/watchfaces/sport.watchface", bundle.getString(TaskerExtras.EXTRA_PRESET))
    }

    @Test
    fun withNoCallerThePickedPresetOpensInTheEditor() {
        storeTwoPresets()
        // setPackage keeps the action resolving only within this app.
        val loader = openLoader(Intent("org.lansaza.APP_LOADER").setPackage(app.packageName), null)
        pick(loader, "clock.watchface")

        // With no calling activity, the pick starts the editor by action, with the preset URI as
        // an extra.
        val editor = shadowOf(loader).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", editor.action)
        assertEquals("kfile://%2Fsdcard/watchfaces/clock.watchface", editor.getStringExtra("kustom.extra.PRESET_URI"))
    }
}
