package org.lansaza.watch

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.DrawMode
import androidx.wear.watchface.Renderer
import androidx.wear.watchface.TapEvent
import androidx.wear.watchface.TapType
import androidx.wear.watchface.WatchFace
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
import org.lansaza.lib.KContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.location.LocationCache
import org.lansaza.lib.options.TouchType
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.TouchAdapter
import org.lansaza.lib.render.TouchEvent
import org.lansaza.lib.render.TouchListener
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
), WatchFace.TapListener {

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

    /** Runs the touch events of the preset's items that a tap hits. */
    private val touchListener = TouchListener(presetManager).setTouchAdapter(object : TouchAdapter {
        override fun onTouch(event: TouchEvent): Boolean = event.execute(UpdateFlags(), null, false)
        override fun onDoubleTap(event: TouchEvent): Boolean = event.execute(UpdateFlags(), null, false)
        override fun requestUpdate(state: UpdateFlags) = this@BaseRenderer.requestUpdate(state)
        override fun resetScroll() {}
        override fun onGestureUpdate() = invalidate()
    })

    private var loadedSpaceId: Int = -1
    private var loadedSize: Rect? = null
    private var lastUpdateSecond: Long = -1
    /** The interactive flag last sent to a preset state, until the update applies it. */
    private var sentInteractive: Pair<KContext.KContextState, Boolean>? = null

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
     * null. The render size is the screen's. [received]: a preset that was received anew (the
     * reload broadcast, which alone gives an archive).
     */
    fun loadPreset(archive: String?, received: Boolean = false) {
        val spaceId = SpaceId(ConfigVariants.current, watchConfig.currentSpaceId)
        val size = Rect(screenBounds)
        // Another preset, or one received anew: the watch reports it, and the phone sends the
        // content cache written since its last sending
        if (received || spaceId.id != loadedSpaceId) {
            wearSyncClient.updateNodePreset(spaceId.id)
        }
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
        // The host's ambient state reaches the preset as its interactive flag
        val interactive = renderParameters.drawMode != DrawMode.AMBIENT && watchState.isAmbient.value != true
        presetManager.preset?.rootModule?.getState()?.let { state ->
            if (state.hasRenderFlag(KContext.RenderFlag.INTERACTIVE) != interactive && sentInteractive != state to interactive) {
                sentInteractive = state to interactive
                val renderInfo = KContext.KContextState().apply {
                    updateFrom(state)
                    setRenderFlag(KContext.RenderFlag.INTERACTIVE, interactive)
                }
                presetManager.enqueueRequest(UpdateRequest(UpdateFlags.NONE_FLAGS, renderInfo))
            }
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

    /**
     * A tap on the screen: the preset's items under it run their single-tap touch events, and what
     * they changed is updated.
     */
    override fun onTapEvent(tapType: Int, tapEvent: TapEvent, complicationSlot: ComplicationSlot?) {
        if (tapType != TapType.UP) {
            return
        }
        val flags = UpdateFlags()
        val x = (tapEvent.xPos - screenBounds.left).toFloat()
        val y = (tapEvent.yPos - screenBounds.top).toFloat()
        if (touchListener.onTouch(x, y, TouchType.SINGLE_TAP, flags)) {
            requestUpdate(flags)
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
