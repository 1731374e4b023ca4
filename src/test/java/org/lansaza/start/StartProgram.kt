package org.lansaza.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import org.junit.Test
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.watch.KWatchFaceService
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the program under Robolectric as Android does. Robolectric
 * creates the Application the manifest names (WatchApp.onCreate runs), then this starts the watch
 * face service, draws a frame of the active preset into target/watchface.png, and opens the
 * launcher activity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    private fun say(message: String) = println("[start] $message")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        say("Application started: ${app.javaClass.name} (package ${app.packageName})")
        shadowOf(Looper.getMainLooper()).idle()
        say("Services started by the Application: " +
            generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList())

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
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val frame = service.drawFrame()
        val png = File("target/watchface.png").absoluteFile
        png.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        say("Watch face drawn (${frame.width}x${frame.height}) into $png")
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
