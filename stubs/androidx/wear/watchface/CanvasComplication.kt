// Stand-in for androidx.wear.watchface (not served by Maven Central): the complication drawing
// interface, with only the members the project uses.
package androidx.wear.watchface

import android.graphics.Canvas
import android.graphics.Rect
import androidx.wear.watchface.complications.data.ComplicationData
import java.time.ZonedDateTime

interface CanvasComplication {

    /** Asks the host to draw a new frame. */
    fun interface InvalidateCallback {
        fun onInvalidate()
    }

    fun render(
        canvas: Canvas,
        bounds: Rect,
        zonedDateTime: ZonedDateTime,
        renderParameters: RenderParameters,
        slotId: Int
    )

    fun drawHighlight(canvas: Canvas, bounds: Rect, boundsType: Int, zonedDateTime: ZonedDateTime, color: Int)

    fun getData(): ComplicationData

    /** Called by the host with each new data for the slot. */
    fun loadData(complicationData: ComplicationData, loadDrawablesAsynchronous: Boolean)
}

/** Stand-in for androidx.wear.watchface.CanvasComplicationFactory. */
fun interface CanvasComplicationFactory {
    fun create(watchState: WatchState, invalidateCallback: CanvasComplication.InvalidateCallback): CanvasComplication
}
