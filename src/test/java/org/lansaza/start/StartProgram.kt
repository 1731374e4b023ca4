package org.lansaza.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.ApplicationStage
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Test
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.waitFor
import org.lansaza.watch.KWatchFaceService
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The README's start command: starts the program under Robolectric as Android does. Robolectric
 * creates the Application the manifest names, after the manifest's startup provider (WatchApp.onCreate
 * runs), then this shows the periodic network update the start scheduled, starts the watch face
 * service, draws a frame of the active preset into target/watchface.png, and opens the launcher
 * activity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The Application is created by the start below, as a process start creates it
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartProgram {

    private fun say(message: String) = println("[start] $message")

    @Test
    fun start() {
        // What Android does at a process start before the Application's onCreate and Robolectric
        // leaves out: the manifest's androidx.startup provider is created (it initialises WorkManager)
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback { app, stage ->
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
            }
        }
        val app = RuntimeEnvironment.getApplication()
        say("Application started: ${app.javaClass.name} (package ${app.packageName})")
        shadowOf(Looper.getMainLooper()).idle()
        say("Services started by the Application: " +
            generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList())
        periodicUpdate()

        startWatchFace()
        openLauncher()
    }

    private fun startWatchFace() {
        // The watch's active preset, stored as the sync service stores the one the phone sends
        val app = RuntimeEnvironment.getApplication()
        val space = SpaceId(ConfigVariants.current, 1)
        WatchConfig.get(app).currentSpaceId = space.id
        LocalConfigProvider.openOutputStream(app, "config", space.toKey())!!.use { it.write(SAMPLE_PRESET.toByteArray()) }
        say("Sample preset stored as the active preset of $space")
        val service = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        say("Watch face service created: ${service.javaClass.name}, renderer ${service.hostWatchFace.renderer.javaClass.name}")
        // Let the preset load, then draw
        waitFor("the preset") { PresetManager.getOrCreate(app, PresetManager.defaultServiceTag).preset != null }
        val frame = service.drawFrame()
        val png = File("target/watchface.png").absoluteFile
        png.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        say("Watch face drawn (${frame.width}x${frame.height}) into $png")
    }

    /** The periodic network update that the start scheduled, as WorkManager holds it. */
    private fun periodicUpdate() {
        val app = RuntimeEnvironment.getApplication()
        var works = listOf<WorkInfo>()
        waitFor("the periodic network update") {
            works = WorkManager.getInstance(app).getWorkInfosByTag("NetworkUpdate").get().filter { !it.state.isFinished }
            works.isNotEmpty()
        }
        val specs = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        val reader = Executors.newSingleThreadExecutor()
        works.forEach { work ->
            // Room reads off the main thread
            val spec = reader.submit(Callable { specs.getWorkSpec(work.id.toString())!! }).get()
            say("Periodic update scheduled: ${spec.workerClassName} every ${spec.intervalDuration / 60000} min " +
                "(flex ${spec.flexDuration / 60000} min, ${work.state}, tags ${work.tags})")
        }
        reader.shutdown()
    }

    private fun openLauncher() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()
        if (info == null) {
            say("No launcher activity in the manifest yet")
            return
        }
        val cls = Class.forName(info.activityInfo.name).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls).setup().get()
        say("Launcher activity opened: ${activity.javaClass.name}")
    }

    companion object {
        private val SAMPLE_PRESET = """
            {"preset_info": {"title": "Start"},
             "preset_root": {"internal_type": "RootLayerModule", "background_color": "#FF102040",
               "viewgroup_items": [
                 {"internal_type": "ShapeModule", "shape_type": "CIRCLE", "position_anchor": "CENTER",
                  "shape_width": 120, "shape_height": 120, "paint_color": "#FFFFA000"},
                 {"internal_type": "TextModule", "internal_formulas": {"text_expression": "${'$'}mu(round, 11.6)${'$'}:00"}, "position_anchor": "CENTER",
                  "internal_toggles": {"text_expression": 10}, "text_size": 40, "paint_color": "#FF000000"}]}}
        """.trimIndent()
    }
}
