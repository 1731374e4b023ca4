package org.lansaza.lib.brokers

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import org.lansaza.lib.KContext
import org.lansaza.lib.presetmanager.PresetManager

/**
 * Base of the broker serving watch complication data (the `cd` formula, complication bitmaps).
 * The watch implementation reads each complication slot by id.
 */
abstract class BaseComplicationBroker(brokerManager: BrokerManager) : Broker(brokerManager) {

    /**
     * A ranged complication value with its bounds
     */
    class RangedValue(private val min: Float, private val max: Float, private val value: Float) {
        fun getMin(): Float = min
        fun getMax(): Float = max
        fun getValue(): Float = value
    }

    init {
        @Suppress("LeakingThis")
        onInit()
    }

    /** Called once when the broker is created */
    protected abstract fun onInit()

    abstract fun getComplicationCount(): Int
    abstract fun getPhotoImage(complicationId: Int): Bitmap?
    abstract fun getLongText(complicationId: Int): String?
    abstract fun getRangedValue(complicationId: Int): RangedValue?
    abstract fun getShortText(complicationId: Int): String?
    abstract fun getMonochromaticImage(complicationId: Int): Icon?
    abstract fun getSmallImage(complicationId: Int): Bitmap?
    abstract fun getTapAction(complicationId: Int): PendingIntent?
    abstract fun getTitle(complicationId: Int): String?

    /** The large image of a complication: its photo image */
    open fun getLargeImage(complicationId: Int): Bitmap? = getPhotoImage(complicationId)

    /** True while the watch face is drawn interactive (not ambient): the drawn preset's render flag */
    protected fun isInteractive(): Boolean = PresetManager.getOrCreate(getContext(), PresetManager.defaultServiceTag)
        .preset?.rootModule?.getState()?.hasRenderFlag(KContext.RenderFlag.INTERACTIVE) ?: true

    override fun release() {
    }
}
