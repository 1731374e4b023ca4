package org.lansaza.watch

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.Renderer
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.location.LocationCache
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.watch.config.LoadFirstPresetActivity
import org.lansaza.watch.sync.WatchWearSyncClient
import org.lansaza.lib.presetmanager.LoadPresetRequest
import org.lansaza.lib.presetmanager.PresetSource
import org.lansaza.lib.presetmanager.UpdateRequest
import java.time.ZonedDateTime

/**
 * Watch-face renderer that draws the active preset of the watch space each frame. The preset is
 * loaded and updated through the service [PresetManager]; each new second asks it for an update
 * (the manager adds the time flags due), and a changed preset or an applied update asks the host
 * for a new frame.
 */
open class BaseRenderer(
    context: Context,
    surfaceHolder: SurfaceHolder,
    watchState: WatchState,
    private val complicationSlotsManager: ComplicationSlotsManager,
    currentUserStyleRepository: CurrentUserStyleRepository,
    canvasType: Int
) : Renderer.CanvasRenderer(
    surfaceHolder,
    currentUserStyleRepository,
    watchState,
    canvasType,
    WatchConfig.get(context.applicationContext).refreshRate.watchInteractiveRefreshMillis
) {

    /** The sync client is a Hilt singleton, reached from the application's component. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface BaseRendererEntryPoint {
        fun syncClient(): WatchWearSyncClient
    }

    private val appContext: Context = context.applicationContext
    private val watchConfig = WatchConfig.get(appContext)
    private val presetManager = PresetManager.getOrCreate(appContext, PresetManager.defaultServiceTag)
    private val wearSyncClient: WatchWearSyncClient by lazy {
        EntryPointAccessors.fromApplication(appContext, BaseRendererEntryPoint::class.java).syncClient()
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var loadedSpaceId: Int = -1
    private var loadedSize: Rect? = null
    private var lastUpdateSecond: Long = -1

    init {
        scope.launch {
            presetManager.managerState.collect { state ->
                when (state.type) {
                    PresetManagerStateType.PRESET_CHANGED, PresetManagerStateType.READY -> invalidate()
                    PresetManagerStateType.ERROR, PresetManagerStateType.NO_PRESET -> {
                        AppLog.warn(TAG, "Preset state ${state.type}: ${state.message}")
                        // No space set yet: the first stored one is loaded
                        if (state.type == PresetManagerStateType.NO_PRESET && !watchConfig.hasSpaceId()) {
                            appContext.startActivity(Intent(appContext, LoadFirstPresetActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    fun getSyncClient(): WatchWearSyncClient = wearSyncClient

    /**
     * Sets a global of the loaded preset and updates what uses it.
     */
    fun setGlobalValue(name: String, value: Any) {
        presetManager.preset?.getModule<GlobalsLayerModule>()?.let { globals ->
            globals.setGlobalValue(name, value)
            requestUpdate(UpdateFlags.GLOBAL_FLAGS)
        }
    }

    /**
     * Loads the watch space's preset: from the given archive, or the space's own saved preset when
     * null. The render size is the screen's.
     */
    fun loadPreset(archive: String?) {
        val spaceId = SpaceId(ConfigVariants.current, watchConfig.currentSpaceId)
        val size = Rect(screenBounds)
        loadedSpaceId = spaceId.id
        loadedSize = size
        AppLog.info(TAG, "Loading preset for $spaceId (${archive ?: "saved"}) at ${size.width()}x${size.height()}")
        val source = archive?.let { PresetSource.ArchiveSource(it) } ?: PresetSource.DefaultSource
        presetManager.enqueueRequest(
            LoadPresetRequest(spaceId, source, {
                setScreenSize(size.width(), size.height())
            })
        )
    }

    fun requestUpdate(flags: UpdateFlags) {
        presetManager.enqueueRequest(UpdateRequest(flags))
    }

    /**
     * The location slots the phone refreshes for this watch face: all of them.
     */
    fun getUpdateLevels(): Array<Int> = Array(LocationCache.MAX_LOCATIONS) { it }

    /**
     * Reads the watch settings again: the frame rate, and the active space (a new one is loaded).
     */
    fun reloadConfig() {
        interactiveDrawModeUpdateDelayMillis = watchConfig.refreshRate.watchInteractiveRefreshMillis
        if (watchConfig.currentSpaceId != loadedSpaceId) {
            loadPreset(null)
        } else {
            requestUpdate(UpdateFlags.SETTINGS_FLAGS)
        }
    }

    override fun render(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime) {
        canvas.drawColor(Color.BLACK)
        // A new screen size needs the preset measured for it
        if (loadedSize != null && loadedSize != bounds) {
            loadPreset(null)
        }
        val second = zonedDateTime.toEpochSecond()
        if (second != lastUpdateSecond) {
            lastUpdateSecond = second
            presetManager.enqueueRequest(UpdateRequest(UpdateFlags.NONE_FLAGS))
        }
        presetManager.preset?.rootModule?.let { root ->
            canvas.save()
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
            root.drawRoot(canvas)
            canvas.restore()
        }
    }

    override fun renderHighlightLayer(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime) {
        complicationSlotsManager.complicationSlots.values.forEach { slot ->
            slot.complication.drawHighlight(canvas, slot.computeBounds(bounds), 0, zonedDateTime, Color.WHITE)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private val TAG = AppLog.getTag(BaseRenderer::class.java)
    }
}
