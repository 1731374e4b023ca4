package org.lansaza.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.wear.watchface.WatchFaceService
import org.junit.Test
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
 * launcher activity. Parts not built yet (see build/left-out.txt) are named and skipped.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    private fun say(message: String) = println("[start] $message")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        say("Application started: ${app.javaClass.name} (package ${app.packageName})")
        if (app.javaClass.name != "org.lansaza.watchface.WatchApp") {
            say("WatchApp is not built yet (build/left-out.txt), so the manifest does not name it: " +
                "the shared start-up did not run")
        }
        shadowOf(Looper.getMainLooper()).idle()
        say("Services started by the Application: " +
            generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList())

        startWatchFace()
        openLauncher()
    }

    private fun startWatchFace() {
        val name = "org.lansaza.watch.KWatchFaceService"
        val cls = try {
            Class.forName(name).asSubclass(WatchFaceService::class.java)
        } catch (e: ClassNotFoundException) {
            say("Watch face not built yet ($name is on build/left-out.txt): no PNG drawn")
            return
        }
        val service = Robolectric.buildService(cls).create().get()
        say("Watch face service created: $name, renderer ${service.hostWatchFace.renderer.javaClass.name}")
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
}
