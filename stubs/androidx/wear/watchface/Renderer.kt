// Stand-in for androidx.wear.watchface (not served by Maven Central): the renderer base that the
// host calls each frame, with only the members the project uses.
package androidx.wear.watchface

import android.graphics.Canvas
import android.graphics.Rect
import android.view.SurfaceHolder
import androidx.wear.watchface.style.CurrentUserStyleRepository
import java.time.ZonedDateTime

abstract class Renderer(
    val surfaceHolder: SurfaceHolder,
    val currentUserStyleRepository: CurrentUserStyleRepository,
    val watchState: WatchState,
    var interactiveDrawModeUpdateDelayMillis: Long,
) {
    /** Set by the host from the watch state: ambient or interactive. */
    var renderParameters: RenderParameters = RenderParameters.DEFAULT_INTERACTIVE
        internal set

    val screenBounds: Rect
        get() = surfaceHolder.surfaceFrame

    /** Set by the host: asks for a frame as soon as possible. */
    internal var invalidateListener: (() -> Unit)? = null

    /** Asks the host for a new frame. */
    fun invalidate() {
        invalidateListener?.invoke()
    }

    /** Whether the host keeps drawing frames at interactiveDrawModeUpdateDelayMillis. */
    open fun shouldAnimate(): Boolean = watchState.isAmbient.value != true

    /** Called by the host when the watch face goes away. */
    open fun onDestroy() {}

    /** Host side: draws one frame onto the surface. */
    internal abstract fun renderInternal(zonedDateTime: ZonedDateTime)

    abstract class CanvasRenderer @JvmOverloads constructor(
        surfaceHolder: SurfaceHolder,
        currentUserStyleRepository: CurrentUserStyleRepository,
        watchState: WatchState,
        val canvasType: Int,
        interactiveDrawModeUpdateDelayMillis: Long,
        val clearWithBackgroundTintBeforeRenderingHighlightLayer: Boolean = false,
    ) : Renderer(surfaceHolder, currentUserStyleRepository, watchState, interactiveDrawModeUpdateDelayMillis) {

        abstract fun render(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime)

        abstract fun renderHighlightLayer(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime)

        override fun renderInternal(zonedDateTime: ZonedDateTime) {
            val canvas = surfaceHolder.lockCanvas() ?: return
            try {
                render(canvas, surfaceHolder.surfaceFrame, zonedDateTime)
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas)
            }
        }
    }
}

/** Stand-in for androidx.wear.watchface.WatchFace. */
class WatchFace(val watchFaceType: Int, val renderer: Renderer) {

    /** Set by the watch face: receives the taps on the screen. */
    var tapListener: TapListener? = null
        private set

    fun setTapListener(tapListener: TapListener?): WatchFace {
        this.tapListener = tapListener
        return this
    }

    /** Stand-in for androidx.wear.watchface.WatchFace.TapListener. */
    interface TapListener {
        fun onTapEvent(tapType: Int, tapEvent: TapEvent, complicationSlot: ComplicationSlot?)
    }
}

/** Stand-in for androidx.wear.watchface.TapEvent: where and when the screen was tapped. */
class TapEvent(val xPos: Int, val yPos: Int, val tapTime: java.time.Instant)

/** Stand-in for androidx.wear.watchface.TapType. */
object TapType {
    const val DOWN = 0
    const val CANCEL = 1
    const val UP = 2
}
