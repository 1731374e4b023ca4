/*
 * Builds a watch face from stored preset JSON and reads back what its text items draw. The
 * constructor registers the binders of the created CoreService and SBNService on the app's shadow
 * and clears brokers and preset instances. It writes a preset with one TextModule per value into
 * config space 3, then starts KWatchFaceService and waits for the preset to load. texts() steps
 * the main looper around frames drawn at ever later times.
 */
package org.lansaza.lib.parser.functions

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.TextModule
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.SBNService
import org.lansaza.waitFor
import org.lansaza.watch.KWatchFaceService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.ZonedDateTime

/**
 * Test helper: the watch face, started as the host starts it, drawing a stored preset whose text
 * items show the given values (formulas between '$'); texts() draws frames and reads them back.
 * The brokers bind the running CoreService and SBNService.
 */
class WatchFaceTexts(vararg values: String, filter: String = "[]", globals: String = "{}") {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Created here so their binders can be registered before anything binds.
     */
    val core: CoreService = Robolectric.buildService(CoreService::class.java).create().get()
    val sbn: SBNService = Robolectric.buildService(SBNService::class.java).create().get()
    val face: KWatchFaceService
    /**
     * Counts drawn frames: each frame's time is this many seconds after now, so successive frames
     * move forward.
     */
    private var frames = 0L

    init {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), core.onBind(Intent()))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, SBNService::class.java),
            ComponentName(app, SBNService::class.java), sbn.onBind(Intent()))
        // Cleared before the face starts, so brokers and presets are built against the services
        // bound above.
        BrokerManager.reset()
        PresetManager.clearInstances()
        val items = values.joinToString(",") {
            """{"internal_type": "TextModule", "internal_formulas": {"text_expression": ${com.google.gson.JsonPrimitive(it)}},
                "internal_toggles": {"text_expression": 10}, "text_filter": $filter}"""
        }
        val json = """{"preset_info": {"title": "Texts"}, "preset_root": {"internal_type": "RootLayerModule",
            "globals_list": $globals, "viewgroup_items": [$items]}}"""
        // The current space and the stored key both use 3, so the face finds this preset.
        WatchConfig.get(app).currentSpaceId = 3
        LocalConfigProvider.openOutputStream(app, "config", SpaceId(ConfigVariants.current, 3).toKey())!!
            .use { it.write(json.toByteArray()) }
        face = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        waitFor("the preset") { PresetManager.getOrCreate(app, PresetManager.defaultServiceTag).preset != null }
    }

    /** Draws frames until the texts hold [until], for at most a minute; returns the last texts. */
    fun texts(until: (List<String>) -> Boolean = { true }): List<String> {
        var texts = listOf<String>()
        try {
            waitFor("texts that hold") {
                // Idling before and after each draw lets work posted to the main looper run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                face.drawFrame(ZonedDateTime.now().plusSeconds(++frames))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val root = PresetManager.getOrCreate(app, PresetManager.defaultServiceTag).preset!!.rootModule
                texts = root.modules.filterIsInstance<TextModule>().map { it.summary }
                until(texts)
            }
        } catch (timedOut: IllegalStateException) {
            // The caller's check shows what the face drew
        }
        // After a timeout, the last texts read are still returned.
        return texts
    }
}
