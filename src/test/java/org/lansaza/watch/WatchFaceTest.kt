/*
 * Runs KWatchFaceService under Robolectric with native graphics, writing presets into watch space
 * 3 and reading drawn pixels or preset values. storePreset writes a root with a chosen background
 * colour, a "tint" global and optional items. awaitCentre polls, advancing the main looper, until
 * the frame's centre shows a colour. One test follows the preset through a reload broadcast and a
 * global value message from the phone. The other feeds a complication slot and reads its text and
 * icon through the $cd formula.
 */
package org.lansaza.watch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Looper
import androidx.wear.watchface.complications.data.ComplicationText
import androidx.wear.watchface.complications.data.MonochromaticImage
import androidx.wear.watchface.complications.data.NoDataComplicationData
import androidx.wear.watchface.complications.data.PlainComplicationText
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.waitFor
import org.lansaza.watch.brokers.ComplicationBroker
import org.lansaza.watch.sync.WatchSyncData
import org.lansaza.watch.sync.WatchWearSyncService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * The watch face as the host runs it: the service creates the renderer, which loads the watch
 * space's stored preset and draws it each frame; a reload broadcast and a phone's global values
 * message reach the drawn preset.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchFaceTest {

    /**
     * Application context from Robolectric, used for config, storage and the reload broadcast.
     */
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Space 3 becomes the current space before the preset is written, so a later reload loads this
     * preset.
     */
    private fun storePreset(color: String, items: String = "") {
        val config = WatchConfig.get(ctx)
        config.currentSpaceId = 3
        // The "tint" global starts as "none", so a phone message setting it can be told apart.
        val json = """{"preset_info": {"title": "Watch"}, "preset_root": {"internal_type": "RootLayerModule",
            "background_color": "$color", "globals_list": {"tint": {"type": "TEXT", "value": "none"}},
            "viewgroup_items": [$items]}}"""
        // The !! fails the test at once if the provider returns no stream for the space's key.
        LocalConfigProvider.openOutputStream(ctx, "config", SpaceId(ConfigVariants.current, 3).toKey())!!
            .use { it.write(json.toByteArray()) }
    }

    /**
     * Draws a new frame on each call and samples its centre pixel.
     */
    private fun KWatchFaceService.centre(): Int = drawFrame().let { it.getPixel(it.width / 2, it.height / 2) }

    /** The preset loads in the background: draws until the centre shows [color], as time passes. */
    private fun KWatchFaceService.awaitCentre(color: Int): Int {
        // Each poll advances the main looper by 50 ms, so delayed posts for loading and reloading
        // run.
        waitFor("the centre in $color") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            centre() == color
        }
        // A frame drawn after the wait, returned so the caller can assert the colour itself.
        return centre()
    }

    @Test
    fun drawsTheStoredPresetAndFollowsReloadsAndPhoneGlobals() {
        // Cleared so no preset from an earlier test stands in for the one stored here.
        PresetManager.clearInstances()
        storePreset("#FFFF0000")
        val face = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        assertEquals(Color.RED, face.awaitCentre(Color.RED))

        // The phone stored another preset and asked for a reload
        storePreset("#FF0000FF")
        // The package set on the intent keeps the broadcast inside the app; a reload should pick
        // up the blue preset just stored.
        ctx.sendBroadcast(Intent("org.lansaza.actions.RELOAD").setPackage(ctx.packageName))
        assertEquals(Color.BLUE, face.awaitCentre(Color.BLUE))

        // A global set on the phone reaches the watch's preset
        val data = WatchSyncData.GlobalValues(mapOf("tint" to "green"))
        // The message payload is the global values as serialised by writeToStream.
        val bytes = ByteArrayOutputStream().also { data.writeToStream(it) }.toByteArray()
        // The sync service gets the message directly, with the data's own path, so the service
        // handles it as a global values message.
        val sync = Robolectric.buildService(WatchWearSyncService::class.java).create().get()
        sync.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = data.path
            override fun getData() = bytes
            override fun getSourceNodeId() = "phone"
        })
        // Waits until the value from the phone has reached the loaded preset's globals.
        waitFor("the phone's global") { PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset!!
            .getModule<GlobalsLayerModule>()!!.getGlobalVar("tint")!!.rawValue == "green" }
        val globals = PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset!!.getModule<GlobalsLayerModule>()!!
        assertEquals("green", globals.getGlobalVar("tint")!!.rawValue)
    }

    @Test
    fun aSlotsShortTextAndIconAreReadThroughTheCdFormula() {
        // The image item's picture is the formula $cd(0, icon), so it shows slot 0's icon.
        PresetManager.clearInstances()
        storePreset("#FF000000", """{"internal_type": "BitmapModule", "position_anchor": "CENTER", "bitmap_width": 80,
            "internal_toggles": {"bitmap_bitmap": 10}, "internal_formulas": {"bitmap_bitmap": "${'$'}cd(0, icon)${'$'}"}}""")
        val face = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        // The slot is only fetched once the preset has loaded.
        waitFor("the preset") { PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset != null }
        // Slot 0's complication is a ComplicationBroker, which data can be loaded into directly.
        val slot = face.hostComplicationSlotsManager.complicationSlots.getValue(0).complication as ComplicationBroker
        // A 20 by 20 icon of one colour, so its colour can be read at the frame's centre.
        fun icon(color: Int) = Icon.createWithBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
        // Short text "12 km", with a green icon and a red ambient icon.
        slot.loadData(ShortTextComplicationData.Builder(PlainComplicationText.Builder("12 km").build(), ComplicationText.EMPTY)
            .setMonochromaticImage(MonochromaticImage.Builder(icon(Color.GREEN)).setAmbientImage(icon(Color.RED)).build()).build(), false)
        val kContext = PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag).preset!!.rootModule.getKContext()
        // The stext field of slot 0 reads back the text loaded into it.
        assertEquals("12 km", ExpressionParser(kContext).setExpression("\$cd(0, stext)\$").evaluate())
        // The image item draws the slot's icon, and its ambient image in ambient
        assertEquals(Color.GREEN, face.awaitCentre(Color.GREEN))
        // In ambient, the item should switch to the ambient image, red.
        face.setAmbient(true)
        assertEquals(Color.RED, face.awaitCentre(Color.RED))
        // A slot without data: no picture, and nothing drawn
        slot.loadData(NoDataComplicationData(), false)
        // With no data, the item draws nothing, and the centre shows the black background.
        assertEquals(Color.BLACK, face.awaitCentre(Color.BLACK))
    }
}
