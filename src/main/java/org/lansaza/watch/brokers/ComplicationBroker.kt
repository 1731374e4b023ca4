package org.lansaza.watch.brokers

import android.app.PendingIntent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Icon
import androidx.wear.watchface.CanvasComplication
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationText
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.LongTextComplicationData
import androidx.wear.watchface.complications.data.MonochromaticImage
import androidx.wear.watchface.complications.data.MonochromaticImageComplicationData
import androidx.wear.watchface.complications.data.NoDataComplicationData
import androidx.wear.watchface.complications.data.NoPermissionComplicationData
import androidx.wear.watchface.complications.data.PhotoImageComplicationData
import androidx.wear.watchface.complications.data.PlainComplicationText
import androidx.wear.watchface.complications.data.RangedValueComplicationData
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.data.SmallImage
import androidx.wear.watchface.complications.data.SmallImageComplicationData
import org.lansaza.lib.brokers.BaseComplicationBroker.RangedValue
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.AppLog
import java.time.ZonedDateTime

/**
 * Feeds complication data for slot id into ComplicationStore and draws nothing on the canvas
 * itself.
 */
class ComplicationBroker(
    private val id: Int,
    private val dataChangedCallback: () -> Unit
) : CanvasComplication {
    /**
     * Until the first loadData call, getData returns an empty NoDataComplicationData.
     */
    private var data: ComplicationData = NoDataComplicationData()
    private var resolvedData = ResolvedData()

    override fun getData(): ComplicationData = data

    /**
     * Holder for the data resolved from a [ComplicationData] based on its complication type.
     */
    data class ResolvedData(
        val title: ComplicationText? = null,
        val shortText: ComplicationText? = null,
        val longText: ComplicationText? = null,
        val rangedValue: RangedValue? = null,
        val monochromaticImage: MonochromaticImage? = null,
        val smallImage: SmallImage? = null,
        val photoImage: Icon? = null,
        val tapAction: PendingIntent? = null
    )

    @Suppress("UNUSED_PARAMETER")
    override fun drawHighlight(
        canvas: Canvas,
        bounds: Rect,
        boundsType: Int,
        zonedDateTime: ZonedDateTime,
        color: Int
    ) {
        // Do nothing
    }

    @Suppress("UNUSED_PARAMETER")
    override fun render(
        canvas: Canvas,
        bounds: Rect,
        zonedDateTime: ZonedDateTime,
        renderParameters: RenderParameters,
        slotId: Int
    ) {
        // Do nothing
    }

    /**
     * Each call replaces the stored entry for id, so only the latest data is kept.
     */
    override fun loadData(data: ComplicationData, async: Boolean) {
        this.data = data
        // The store is updated before dataChangedCallback runs, so the callback sees the new
        // entry.
        ComplicationStore.setComplication(id, resolveData(data))
        AppLog.info(tag(), "loadData $this[$id] (async:$async:${data.dataSource} $resolvedData")
        dataChangedCallback()
    }

    /**
     * The casts below rely on data.type matching the concrete class. EMPTY, NO_DATA and any other
     * unlisted type resolve every field to null except tapAction.
     */
    private fun resolveData(data: ComplicationData): ResolvedData {
        val title = when (data.type) {
            ComplicationType.SHORT_TEXT -> (data as ShortTextComplicationData).title
            ComplicationType.LONG_TEXT -> (data as LongTextComplicationData).title
            ComplicationType.RANGED_VALUE -> (data as RangedValueComplicationData).title
            // NO_PERMISSION supplies a title, text and icon so the slot can still show something.
            ComplicationType.NO_PERMISSION -> (data as NoPermissionComplicationData).title
            else -> null
        }

        val shortText = when (data.type) {
            ComplicationType.SHORT_TEXT -> (data as ShortTextComplicationData).text
            ComplicationType.RANGED_VALUE -> (data as RangedValueComplicationData).run {
                // A ranged value without text falls back to the Float value's string, e.g. 42f
                // becomes "42.0".
                text ?: PlainComplicationText.Builder(value.toString()).build()
            }
            ComplicationType.NO_PERMISSION -> (data as NoPermissionComplicationData).text
            else -> null
        }

        val longText =
            if (data is LongTextComplicationData) {
                data.text
            } else {
                null
            }

        val rangedValue =
            if (data is RangedValueComplicationData) {
                // Arguments are passed in min, max, value order.
                RangedValue(data.min, data.max, data.value)
            } else {
                null
            }

        val monochromaticImage = when (data.type) {
            ComplicationType.SHORT_TEXT -> (data as ShortTextComplicationData).monochromaticImage
            ComplicationType.LONG_TEXT -> (data as LongTextComplicationData).monochromaticImage
            ComplicationType.RANGED_VALUE -> (data as RangedValueComplicationData).monochromaticImage
            ComplicationType.NO_PERMISSION -> (data as NoPermissionComplicationData).monochromaticImage
            ComplicationType.MONOCHROMATIC_IMAGE -> (data as MonochromaticImageComplicationData).monochromaticImage
            else -> null
        }

        val smallImage =
            if (data is SmallImageComplicationData) {
                data.smallImage
            } else {
                null
            }

        val photoImage =
            if (data is PhotoImageComplicationData) {
                data.photoImage
            } else {
                null
            }

        // tapAction is copied for every type and may be null.
        return ResolvedData(
            title = title,
            shortText = shortText,
            longText = longText,
            rangedValue = rangedValue,
            monochromaticImage = monochromaticImage,
            smallImage = smallImage,
            photoImage = photoImage,
            tapAction = data.tapAction
        )
    }
}
