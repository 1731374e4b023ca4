// Stand-in for androidx.wear.watchface (not served by Maven Central): complication slots and
// their manager, with only the members the project uses.
package androidx.wear.watchface

import android.graphics.Rect
import android.graphics.RectF
import androidx.wear.watchface.complications.DefaultComplicationDataSourcePolicy
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.style.CurrentUserStyleRepository

/** Bounds in unit square coordinates (0..1), as in the real API. */
class ComplicationSlotBounds(val perComplicationTypeBounds: RectF)

class ComplicationSlot private constructor(
    val id: Int,
    val canvasComplicationFactory: CanvasComplicationFactory,
    val supportedTypes: List<ComplicationType>,
    val defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
    val complicationSlotBounds: ComplicationSlotBounds,
) {
    /** Set by the host when the watch face is created (see ComplicationSlotsManager.init). */
    lateinit var complication: CanvasComplication
        internal set

    fun computeBounds(screen: Rect): Rect {
        val b = complicationSlotBounds.perComplicationTypeBounds
        return Rect(
            (b.left * screen.width()).toInt(), (b.top * screen.height()).toInt(),
            (b.right * screen.width()).toInt(), (b.bottom * screen.height()).toInt()
        )
    }

    class Builder internal constructor(
        private val id: Int,
        private val factory: CanvasComplicationFactory,
        private val supportedTypes: List<ComplicationType>,
        private val policy: DefaultComplicationDataSourcePolicy,
        private val bounds: ComplicationSlotBounds,
    ) {
        fun build() = ComplicationSlot(id, factory, supportedTypes, policy, bounds)
    }

    companion object {
        @JvmStatic
        fun createRoundRectComplicationSlotBuilder(
            id: Int,
            canvasComplicationFactory: CanvasComplicationFactory,
            supportedTypes: List<ComplicationType>,
            defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
            bounds: ComplicationSlotBounds,
        ) = Builder(id, canvasComplicationFactory, supportedTypes, defaultDataSourcePolicy, bounds)
    }
}

class ComplicationSlotsManager(
    complicationSlotCollection: Collection<ComplicationSlot>,
    @Suppress("UNUSED_PARAMETER") currentUserStyleRepository: CurrentUserStyleRepository,
) {
    val complicationSlots: Map<Int, ComplicationSlot> = complicationSlotCollection.associateBy { it.id }

    /** Host side: each slot's complication is made by its factory, as the real host does. */
    internal fun init(watchState: WatchState, invalidate: CanvasComplication.InvalidateCallback) {
        complicationSlots.values.forEach {
            it.complication = it.canvasComplicationFactory.create(watchState, invalidate)
        }
    }
}
