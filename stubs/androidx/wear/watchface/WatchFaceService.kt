// Stand-in for androidx.wear.watchface.WatchFaceService (not served by Maven Central), and for the
// Wear OS host that drives it. On create it makes the style repository, the complication slots and
// the watch face, as the host does, then calls the renderer each frame (on the main looper, every
// interactiveDrawModeUpdateDelayMillis while it animates) onto a surface backed by a Bitmap.
// The real service is a WallpaperService; this one is a plain Service.
package androidx.wear.watchface

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyleSchema
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import java.time.ZonedDateTime

abstract class WatchFaceService : Service() {

    protected abstract suspend fun createWatchFace(
        surfaceHolder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        currentUserStyleRepository: CurrentUserStyleRepository
    ): WatchFace

    protected open fun createUserStyleSchema(): UserStyleSchema = UserStyleSchema(emptyList())

    protected open fun createComplicationSlotsManager(
        currentUserStyleRepository: CurrentUserStyleRepository
    ): ComplicationSlotsManager = ComplicationSlotsManager(emptyList(), currentUserStyleRepository)

    // ---- Host side (not in the real API): what the Wear OS system does with the service ----

    private val handler = Handler(Looper.getMainLooper())
    private val ambient = MutableStateFlow<Boolean?>(false)
    private val visible = MutableStateFlow<Boolean?>(true)
    private var frameScheduled = false
    private val frameRunnable = Runnable {
        frameScheduled = false
        drawFrame()
        scheduleFrame()
    }

    /** The host's screen; its size comes from the display. */
    lateinit var hostSurface: BitmapSurfaceHolder
        private set
    lateinit var hostWatchFace: WatchFace
        private set
    lateinit var hostComplicationSlotsManager: ComplicationSlotsManager
        private set

    override fun onCreate() {
        super.onCreate()
        val metrics = resources.displayMetrics
        val size = minOf(metrics.widthPixels, metrics.heightPixels).takeIf { it > 0 } ?: 450
        hostSurface = BitmapSurfaceHolder(size, size)
        val watchState = WatchState(ambient, visible)
        val styleRepository = CurrentUserStyleRepository(createUserStyleSchema())
        hostComplicationSlotsManager = createComplicationSlotsManager(styleRepository)
        hostComplicationSlotsManager.init(watchState) { invalidateFrame() }
        hostWatchFace = runBlocking {
            createWatchFace(hostSurface, watchState, hostComplicationSlotsManager, styleRepository)
        }
        hostWatchFace.renderer.invalidateListener = { invalidateFrame() }
        scheduleFrame()
    }

    /** Host side: draws one frame now and returns the screen. */
    fun drawFrame(zonedDateTime: ZonedDateTime = ZonedDateTime.now()): Bitmap {
        val renderer = hostWatchFace.renderer
        renderer.renderParameters =
            if (ambient.value == true) RenderParameters(DrawMode.AMBIENT) else RenderParameters.DEFAULT_INTERACTIVE
        renderer.renderInternal(zonedDateTime)
        return hostSurface.bitmap
    }

    /**
     * Host side: a finger taps the screen at (x, y): the watch face's tap listener gets the down
     * and the up. Complication slots are not hit-tested by this host.
     */
    fun tap(x: Int, y: Int) {
        val listener = hostWatchFace.tapListener ?: return
        val now = java.time.Instant.now()
        listener.onTapEvent(TapType.DOWN, TapEvent(x, y, now), null)
        listener.onTapEvent(TapType.UP, TapEvent(x, y, now), null)
    }

    /** Host side: the screen turns ambient or interactive. */
    fun setAmbient(isAmbient: Boolean) {
        ambient.value = isAmbient
        invalidateFrame()
    }

    private fun invalidateFrame() {
        handler.removeCallbacks(frameRunnable)
        frameScheduled = true
        handler.post(frameRunnable)
    }

    private fun scheduleFrame() {
        val renderer = hostWatchFace.renderer
        if (!frameScheduled && visible.value == true && renderer.shouldAnimate()) {
            frameScheduled = true
            handler.postDelayed(frameRunnable, renderer.interactiveDrawModeUpdateDelayMillis.coerceAtLeast(16))
        }
    }

    override fun onDestroy() {
        visible.value = false
        handler.removeCallbacks(frameRunnable)
        if (::hostWatchFace.isInitialized) {
            hostWatchFace.renderer.onDestroy()
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** A surface backed by a Bitmap: lockCanvas draws into it. */
    class BitmapSurfaceHolder(width: Int, height: Int) : SurfaceHolder {
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        private val frame = Rect(0, 0, width, height)
        private val callbacks = mutableListOf<SurfaceHolder.Callback>()

        override fun addCallback(callback: SurfaceHolder.Callback) { callbacks.add(callback) }
        override fun removeCallback(callback: SurfaceHolder.Callback) { callbacks.remove(callback) }
        override fun isCreating(): Boolean = false
        @Deprecated("Deprecated in Java")
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun lockCanvas(): Canvas = Canvas(bitmap)
        override fun lockCanvas(dirty: Rect?): Canvas = Canvas(bitmap)
        override fun unlockCanvasAndPost(canvas: Canvas) {}
        override fun getSurfaceFrame(): Rect = Rect(frame)
        override fun getSurface(): Surface? = null
    }
}
