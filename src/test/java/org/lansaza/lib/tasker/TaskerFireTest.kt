package org.lansaza.lib.tasker

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.KFile
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService
import org.lansaza.storage.SpaceStore
import org.lansaza.waitFor
import org.lansaza.watch.KWatchFaceService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Tasker's fire step (FIRE_SETTING), sent to the declared receiver and handed on to CoreService: a variable bundle becomes a
 * "tasker" broadcast variable (the formula check of `$br(tasker, name)$` comes with the formula
 * functions); a preset bundle switches the watch face, and the switch survives a restart of the
 * watch face service.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskerFireTest {

    private val ctx = RuntimeEnvironment.getApplication()

    /** Tasker fires to the receiver the plug-in declares. */
    private fun fire(bundle: android.os.Bundle) = ctx.sendBroadcast(
        Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setClassName(ctx, TaskerFireReceiver::class.java.name)
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
    )

    private fun preset(color: String) =
        """{"preset_info": {"title": "Watch"}, "preset_root": {"internal_type": "RootLayerModule", "background_color": "$color"}}"""

    private fun KWatchFaceService.centre(): Int = drawFrame().let { it.getPixel(it.width / 2, it.height / 2) }

    /** The face's centre once it shows [color]. */
    private fun KWatchFaceService.centreWhen(color: Int): Int {
        waitFor("the centre in $color") { centre() == color }
        return centre()
    }

    @Test
    fun aFiredVariableIsStoredAsATaskerBroadcastVariable() {
        val service = Robolectric.buildService(CoreService::class.java).create().get()
        fire(TaskerExtras.createVariableBundle(ctx, "mood", "sunny"))
        shadowOf(Looper.getMainLooper()).idle()
        val core = ICoreService.Stub.asInterface(service.onBind(Intent()))
        assertEquals("sunny", core.getBroadcastEntry(CoreService.PLUGIN_EXT_TASKER, "mood")!!.data)
    }

    @Test
    fun aFiredPresetSwitchesTheWatchFaceAndSurvivesARestart() {
        PresetManager.clearInstances()
        val space = SpaceId(ConfigVariants.current, 2)
        WatchConfig.get(ctx).currentSpaceId = space.id
        LocalConfigProvider.openOutputStream(ctx, "config", space.toKey())!!.use { it.write(preset("#FFFF0000").toByteArray()) }
        Robolectric.buildService(CoreService::class.java).create()
        val running = Robolectric.buildService(KWatchFaceService::class.java).create()
        val face = running.get()
        assertEquals(Color.RED, face.centreWhen(Color.RED))

        // A preset file of a space, as Tasker's load preset screen stored its uri
        File(SpaceStore.forSpace(SpaceId(ConfigVariants.current, 5)).rootDir(ctx), "blue.json").writeText(preset("#FF0000FF"))
        val uri = KFile.Builder().withAuthority("spaces/${ConfigVariants.current.id}/5").withPath("blue.json").build().uriString
        fire(TaskerExtras.createPresetBundle(ctx, uri, 0))
        assertEquals(Color.BLUE, face.centreWhen(Color.BLUE))

        running.destroy()
        PresetManager.clearInstances()
        val restarted = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        assertEquals(Color.BLUE, restarted.centreWhen(Color.BLUE))
    }
}
