/*
 * Lists the broker kinds a BrokerManager can create and acts as their factory. Each constant
 * overrides getInstance to construct its own Broker class around the manager passed in, so adding
 * a broker means adding a constant with its own override. Every call builds a fresh instance, and
 * nothing here caches them. Ordinals follow declaration order, so code that relies on ordinals
 * would shift if a constant were inserted in the middle.
 */
package org.lansaza.lib.brokers;

import androidx.annotation.Nullable;

import org.lansaza.watch.brokers.CalendarEventsBroker;
import org.lansaza.watch.brokers.ComplicationDataBroker;

/**
 * This enum contains all the available {@link Broker}
 */
public enum BrokerType
{
    /**
     * Each constant is an anonymous subclass, and the manager is passed as the broker's only
     * constructor argument.
     */
    LOCATION(null)
            {
                @Override
                protected Broker getInstance(BrokerManager context)
                {
                    return new LocationBroker(context);
                }
            },

    BATTERY(null)
            {
                @Override
                protected Broker getInstance(BrokerManager context)
                {
                    return new BatteryBroker(context);

                }
            },

    /**
     * The calendar and complication brokers come from the watch package rather than this one,
     * which is why the two imports above are needed.
     */
    CALENDAR(null)
            {
                @Override
                protected Broker getInstance(BrokerManager context)
                {
                    return new CalendarEventsBroker(context);
                }
            },

    CONNECTIVITY(null)
            {
                @Override
                protected Broker getInstance(BrokerManager context)
                {
                    return new ConnectivityBroker(context);
                }
            },

    CONTENT(null)
            {
                @Override
                protected Broker getInstance(BrokerManager context)
                {
                    return new ContentBroker(context);
                }
            },

    TRAFFIC(null)
            {
                @Override
                protected Broker getInstance(BrokerManager context)
                {
                    return new TrafficBroker(context);
                }
            },

    RESOURCES(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new ResourcesBroker(context);
                }
            },
    BROADCAST(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new BroadcastBroker(context);
                }
            },
    MUSIC(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new MusicBroker(context);
                }
            },
    NOTIFICATION(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new NotificationBroker(context);
                }
            },

    FITNESS(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new FitnessBroker(context);
                }
            },

    /**
     * SETTINGS is served by SystemBroker, so the constant name and the class name differ; search
     * for the class, not the constant, when tracing it.
     */
    SETTINGS(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new SystemBroker(context);
                }
            },
    EXEC(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {
                    return new ExecBroker(context);
                }
            },
    UNREAD(null)
            {
                @Override protected Broker getInstance(BrokerManager context)
                {

                    return new UnreadBroker(context);
                }
            },
    VOLUME(null)
    {
        @Override
        protected Broker getInstance(BrokerManager context)
        {
            return new VolumeBroker(context);
        }
    },
    COMPLICATION(null)
    {
        @Override
        protected Broker getInstance(BrokerManager context)
        {
            return new ComplicationDataBroker(context);
        }
    };


    /**
     * Every constant passes null here and the body is empty, so a constant carries no state beyond
     * its getInstance override.
     */
    BrokerType(@Nullable BrokerInfo info)
    {

    }

    /**
     * Being abstract, this forces every constant to supply its own factory. Being protected, it
     * can be called only within this package and from the constant bodies.
     */
    protected abstract Broker getInstance(BrokerManager context);
}
