/*
 * Base KContext for preset work. It turns the given context into an application context once, in
 * init, and hands it to BrokerManager on each broker lookup. Location is read through the location
 * broker. The time is a stored DateTime that callers replace with setDate, so every render sees
 * the same instant until it is changed.
 */
package org.lansaza.lib.presetmanager

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.lib.KContext
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.render.GlobalsContext

/**
 * The globals are those of the loaded preset's root module (getModule(null)).
 */
abstract class AbstractPresetContext(context: Context) : KContext {
    override fun getGlobals(): GlobalsContext? = getModule(null) as? GlobalsContext
    private val appContext: Context
    /**
     * Set to the construction time and kept fixed; getTime only changes through setDate.
     */
    private var date: DateTime = DateTime()

    override fun getAndroidContext(): Context = appContext

    /**
     * Nothing is cached here; each call goes back to the BrokerManager instance for the
     * application context.
     */
    override fun getBroker(brokerType: BrokerType?): Broker {
        return BrokerManager.getInstance(appContext).getBroker(brokerType)
    }

    fun setDate(date: DateTime) {
        this.date = date
    }

    override fun getLocation(): LocationData {
        val broker = getBroker(BrokerType.LOCATION)
        // The cast assumes the LOCATION broker is a LocationBroker; any other type throws
        // ClassCastException.
        return (broker as LocationBroker).getLocationData(0)
    }

    override fun getTime(): DateTime {
        return date
    }

    init {
        // Runs after the property initializers above, so appContext is set before any method can
        // be called on a built instance.
        appContext = KContext.createAppContext(context)
    }
}
