/*
 * Answers the broker's per-slot queries from ComplicationStore. Each getter looks up the slot's
 * ResolvedData by id and returns null when the id has no entry or the field is null. Text fields
 * are evaluated at the current instant against the context's resources and returned as String.
 * Images are loaded as drawables and converted to Bitmap, except the monochromatic one, which
 * stays an Icon.
 */
package org.lansaza.watch.brokers

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.drawable.Icon

import androidx.core.graphics.drawable.toBitmap

import org.lansaza.lib.brokers.BaseComplicationBroker
import org.lansaza.lib.brokers.BrokerManager

import converters.JodaTimeConverter

class ComplicationDataBroker(kBrokerManager: BrokerManager) :
    BaseComplicationBroker(kBrokerManager) {

    /**
     * Ids outside the store's keys give null, and that null passes through every getter.
     */
    private fun getComplicationData(complicationId: Int): ComplicationBroker.ResolvedData? {
        return ComplicationStore.getComplication(complicationId)
    }

    override fun onInit() {
        // Nothing
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Nothing
    }

    override fun getComplicationCount(): Int {
        // This is nine for the prefilled ids 0 to 8, and it grows only if setComplication adds
        // other ids.
        return ComplicationStore.getCount()
    }

    override fun getPhotoImage(complicationId: Int): Bitmap? {
        // The drawable is loaded and converted on every call, and nothing is cached between
        // frames.
        return getComplicationData(complicationId)?.photoImage
            ?.loadDrawable(getContext())?.toBitmap()
    }

    override fun getLongText(complicationId: Int): String? {
        // Evaluating at the current instant keeps time-dependent text, such as countdowns, correct
        // each time it is read.
        return (getComplicationData(complicationId)?.longText
            ?.getTextAt(getContext().resources, JodaTimeConverter.currentInstant()))?.toString()
    }

    override fun getRangedValue(complicationId: Int): BaseComplicationBroker.RangedValue? {
        return getComplicationData(complicationId)?.rangedValue
    }

    override fun getShortText(complicationId: Int): String? {
        return (getComplicationData(complicationId)?.shortText
            ?.getTextAt(getContext().resources, JodaTimeConverter.currentInstant()))?.toString()
    }

    /**
     * Uses the image while interactive or when there is no ambient image, otherwise the ambient one.
     */
    override fun getMonochromaticImage(complicationId: Int): Icon? {
        return getComplicationData(complicationId)?.let { resolved ->
            resolved.monochromaticImage?.let { image ->
                if (isInteractive() || image.ambientImage == null) image.image else image.ambientImage
            }
        }
    }

    override fun getSmallImage(complicationId: Int): Bitmap? {
        // When not interactive with an ambient image present, the ambient image is used. When
        // ambientImage is null, the regular image is used even in ambient mode.
        return getComplicationData(complicationId)?.smallImage?.let { image ->
            if (isInteractive() || image.ambientImage == null) image.image else image.ambientImage
        }?.loadDrawable(getContext())?.toBitmap()
    }

    override fun getTapAction(complicationId: Int): PendingIntent? {
        return getComplicationData(complicationId)?.tapAction
    }

    override fun getTitle(complicationId: Int): String? {
        // Follows the same path as the short and long text: evaluated at the current instant, then
        // converted with toString.
        return (getComplicationData(complicationId)?.title
            ?.getTextAt(getContext().resources, JodaTimeConverter.currentInstant()))?.toString()
    }
}
