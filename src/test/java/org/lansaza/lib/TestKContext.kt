/*
 * KContext for tests that answers with fixed values. It returns the time given at construction
 * (the current time by default), the wrapped Android context and a single state object. It is
 * never in preview mode, returns null for every lookup and leaves values unscaled.
 */
package org.lansaza.lib

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.RenderModule

/**
 * A render context for tests: a fixed time, no brokers, no modules.
 */
class TestKContext(private val context: Context, private val time: DateTime = DateTime()) : KContext {
    /**
     * Created once, so every getState call returns the same object and changes to it persist
     * between calls.
     */
    val kState = KContext.KContextState()
    override fun getBroker(brokerType: BrokerType): Broker? = null
    /**
     * Returns the value unchanged, so sizes in tests equal their raw numbers.
     */
    override fun scaleValue(value: Double): Double = value
    override fun getModule(id: String): RenderModule? = null
    override fun release() {}
    override fun getState(): KContext.KContextState = kState
    override fun getLocation(): LocationData? = null
    override fun getTime(): DateTime = time
    override fun getGlobals(): GlobalsContext? = null
    override fun isPreviewMode(): Boolean = false
    override fun getRenderHost(): SpaceFileLoader? = null
    override fun getAndroidContext(): Context = context
}
