/*
 * Applies one decoded WatchSyncData item to the app and returns the UpdateFlags describing what
 * changed. A when over the data subtype sends each kind to a broker update, a config apply, a
 * preset module change or a plain flag set. The caller's onHandleData can consume the data first.
 * The caller's onDataHandled runs only after the dispatch finishes without throwing. Any throwable
 * is logged and turned into NONE_FLAGS.
 */
package org.lansaza.watch.sync

import android.content.Context
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BroadcastBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.TouchEvent

/**
 * Wrapper for sync data events that handles the logic of the event
 */
class WatchSyncDataHandler(
    private val context: Context,
    private val data: WatchSyncData
) {
    /**
     * Handles the sync data event and applies the data to relevant locations
     */
    fun handleData(
        preset: Preset?,
        onHandleData: (data: WatchSyncData) -> Boolean = { false },
        onDataHandled: (data: WatchSyncData) -> Unit = {}
    ): UpdateFlags {
        // Returning true from onHandleData skips all handling, including onDataHandled.
        if (onHandleData(data)) {
            return UpdateFlags.NONE_FLAGS
        }
        try {
            AppLog.info(tag(), "onSyncDataReceived: ${data.path}")

            val flags = when (data) {
                is WatchSyncData.BroadcastData -> {
                    // If the broker is not a BroadcastBroker, the as? cast yields null and the
                    // update is skipped, but BROADCAST_FLAGS is still returned.
                    BrokerManager.getInstance(context).getBroker(BrokerType.BROADCAST).let {
                        (it as? BroadcastBroker)?.updateBroadcast(data.broadcastData)
                    }
                    UpdateFlags.BROADCAST_FLAGS
                }

                is WatchSyncData.WeatherData -> {
                    BrokerManager.getInstance(context).getBroker(BrokerType.LOCATION).let {
                        (it as? LocationBroker)?.updateWeather(data.weatherData)
                    }
                    UpdateFlags.WEATHER_FLAGS
                }

                is WatchSyncData.NetworkUpdateRequest -> {
                    // Without a network of its own the device skips the query and answers with
                    // what it holds: its NETWORK_MISSING would reach a watch renderer in the same
                    // process, which would ask again without end.
                    if (context.isNetworkAvailable()) {
                        BrokerManager.getInstance(context).run {
                            // The action is uppercased before the query, and a null action is
                            // passed on as null.
                            query(data.action?.uppercase(), data.force)
                        }
                    }
                    UpdateFlags.NONE_FLAGS
                }

                is WatchSyncData.TouchEvent -> {
                    // The touch is applied to a fresh UpdateFlags object, and takeIf keeps it only
                    // when applyTo returns true. No preset, no root module or an unapplied touch
                    // all give NONE_FLAGS.
                    preset?.getModule<RootLayerModule>()
                        ?.let { module ->
                            UpdateFlags().takeIf { TouchEvent(module, data.eventData).applyTo(it, null, false) }
                        }
                        ?: UpdateFlags.NONE_FLAGS
                }

                is WatchSyncData.ConfigData -> {
                    LocalConfigProvider.applyConfig(
                        context,
                        data.configData,
                        true
                    )
                    UpdateFlags.NONE_FLAGS
                }

                is WatchSyncData.GlobalValues -> {
                    // GLOBAL_FLAGS is returned whenever the globals module exists, even if values
                    // is empty.
                    preset?.getModule<GlobalsLayerModule>()?.let { globals ->
                        for (value in data.values) {
                            globals.setGlobalValue(value.key, value.value)
                        }
                        UpdateFlags.GLOBAL_FLAGS
                    } ?: UpdateFlags.NONE_FLAGS
                }

                is WatchSyncData.Update -> {
                    // Copies the sender's flags into a new UpdateFlags object, so the returned
                    // flags are exactly the ones that were sent.
                    UpdateFlags().also {
                        it.addFlags(data.flags)
                    }
                }

                is WatchSyncData.FitnessData -> {
                    BrokerManager.getInstance(context).getBroker(BrokerType.FITNESS).let {
                        (it as? FitnessBroker)?.updateFitness(data.fitnessData)
                    }
                    UpdateFlags.FITNESS_FLAGS
                }

                is WatchSyncData.NodePresetChanged,
                is WatchSyncData.NodeConfigChanged -> {
                    // These kinds change nothing here; only onDataHandled sees them.
                    UpdateFlags.NONE_FLAGS
                }
            }

            // This hook is reached only when no branch above threw.
            onDataHandled(data)

            return flags

        } catch (e: Throwable) {
            AppLog.errorWithException(tag(), "Failed to handle data", e)
        }
        // Reached only after a caught throwable.
        return UpdateFlags.NONE_FLAGS
    }

}
