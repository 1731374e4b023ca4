/*
 * Sets up the watch face for the wear host: one complication slot per id counted by
 * ComplicationStore, and a WatchRenderer that draws the face and also gets the taps. Each slot's
 * renderer is a ComplicationBroker for that id. Its callback first broadcasts a refresh with the
 * complication flags so the preset reads the new data, then asks the host to redraw. Slots sit on
 * a 3 x 3 grid of the screen in id order. They accept text, ranged value and image types under the
 * default data source policy.
 */
package org.lansaza.watch

import android.graphics.RectF
import android.view.SurfaceHolder
import androidx.wear.watchface.CanvasType
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationSlotBounds
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchFaceService
import androidx.wear.watchface.WatchFaceType
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.complications.DefaultComplicationDataSourcePolicy
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.style.CurrentUserStyleRepository
import org.lansaza.lib.KustomApp
import org.lansaza.lib.UpdateFlags
import org.lansaza.watch.brokers.ComplicationBroker
import org.lansaza.watch.brokers.ComplicationStore

/**
 * The watch face: a [WatchRenderer] drawing the active preset, and one complication slot per
 * [ComplicationStore] id whose data the preset reads through the complication broker.
 */
class KWatchFaceService : WatchFaceService() {

    override fun createComplicationSlotsManager(
        currentUserStyleRepository: CurrentUserStyleRepository
    ): ComplicationSlotsManager {
        // Ids run from 0 to getCount() - 1, and each one serves as both the slot id and the
        // broker's id.
        val slots = (0 until ComplicationStore.getCount()).map { id ->
            ComplicationSlot.createRoundRectComplicationSlotBuilder(
                id,
                { _, invalidateCallback ->
                    ComplicationBroker(id) {
                        // The preset draws the data: refresh what uses complications
                        KustomApp.sendRefreshBroadcast(this, "complication $id", UpdateFlags.COMPLICATIONS_FLAGS)
                        invalidateCallback.onInvalidate()
                    }
                },
                SUPPORTED_TYPES,
                DefaultComplicationDataSourcePolicy(),
                ComplicationSlotBounds(slotBounds(id))
            ).build()
        }
        return ComplicationSlotsManager(slots, currentUserStyleRepository)
    }

    override suspend fun createWatchFace(
        surfaceHolder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        currentUserStyleRepository: CurrentUserStyleRepository
    ): WatchFace {
        val renderer = WatchRenderer(
            this,
            surfaceHolder,
            watchState,
            complicationSlotsManager,
            currentUserStyleRepository,
            CanvasType.HARDWARE
        )
        // The renderer object is also passed as the tap listener, so the host delivers taps to it.
        return WatchFace(WatchFaceType.DIGITAL, renderer).setTapListener(renderer)
    }

    companion object {
        private val SUPPORTED_TYPES = listOf(
            ComplicationType.SHORT_TEXT,
            ComplicationType.LONG_TEXT,
            ComplicationType.RANGED_VALUE,
            ComplicationType.MONOCHROMATIC_IMAGE,
            ComplicationType.SMALL_IMAGE,
            ComplicationType.PHOTO_IMAGE
        )

        /** Slots on a 3 x 3 grid of the screen, in id order. */
        private fun slotBounds(id: Int): RectF {
            // Bounds are fractions of the screen: id 4 gives column 1 and row 1, the rectangle
            // from 1/3 to 2/3 on both axes.
            val col = id % 3
            val row = id / 3
            return RectF(col / 3f, row / 3f, (col + 1) / 3f, (row + 1) / 3f)
        }
    }
}
