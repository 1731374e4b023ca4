/*
 * Connects receiver callbacks and default-network changes to the renderer and its sync client. At
 * construction it registers a network callback that passes true on availability and false on loss
 * to the sync client's node config, then asks for an initial node-config update. onDestroy
 * unregisters that callback before the base teardown runs. The receiver callbacks forward to
 * renderer methods: globals to setGlobalValue, presets to loadPreset marked as received, flag
 * masks to requestUpdate and config changes to reloadConfig; a network-missing intent is queued as
 * a sync request.
 */
package org.lansaza.watch

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.view.SurfaceHolder

import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository

import org.lansaza.lib.AppLog
import org.lansaza.lib.ReceiverCallbacks
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.tagOf
import org.lansaza.watch.sync.WatchSyncData

/**
 * Renderer that handles receiver callbacks and reports network availability to the sync client.
 */
open class BaseWatchRenderer(
    context: Context,
    surfaceHolder: SurfaceHolder,
    watchState: WatchState,
    complicationSlotsManager: ComplicationSlotsManager,
    currentUserStyleRepository: CurrentUserStyleRepository,
    canvasType: Int
) : BaseRenderer(
    context,
    surfaceHolder,
    watchState,
    complicationSlotsManager,
    currentUserStyleRepository,
    canvasType
), ReceiverCallbacks {

    private val appContext: Context = context
    /**
     * Resolved on first use, which is the registration in init; the !! turns an absent service
     * into a NullPointerException at that point.
     */
    private val connectivityManager by lazy {
        appContext.getSystemService(ConnectivityManager::class.java)!!
    }

    /**
     * Reduces default-network changes to one boolean for the sync client, with no detail about
     * which network changed.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            AppLog.info(tagOf(), "Network available")
            getSyncClient().updateNodeConfig(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            AppLog.info(tagOf(), "Network lost")
            getSyncClient().updateNodeConfig(false)
        }

    }

    init {
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            // Runs only if registration did not throw; after a SecurityException the error is
            // logged and no initial node-config update is requested.
            getSyncClient().updateNodeConfig()
        } catch (e: SecurityException) {
            AppLog.errorWithException(tagOf(), "Failed to register network callback", e)
        }
    }

    override fun onGlobalSwitched(globalName: String, globalValue: Any) {
        AppLog.info(tagOf(), "setGlobalValue")
        // The log message names setGlobalValue rather than the callback, which makes the forwarded
        // call easier to find in logs.
        super.setGlobalValue(globalName, globalValue)
    }

    /**
     * Reload requests cause no work here; configuration reloads happen only through
     * onConfigChanged.
     */
    override fun onReload() {
    }

    override fun onPresetLoaded(archive: String?, widgetId: Int, notificationId: Int, external: Boolean) {
        AppLog.info(tagOf(), "onPresetChanged")
        // Only the archive is used; widgetId, notificationId and external are ignored, and
        // received = true marks the preset as arriving from outside.
        super.loadPreset(archive, received = true)
    }

    override fun onUpdate(flags: Long) {
        // A new UpdateFlags is built on each call, so flags from earlier calls are not carried
        // into this request.
        requestUpdate(UpdateFlags().apply { addFlags(flags) })
    }

    override fun onIntentReceived(intent: Intent?) {
        // A null intent or any other action does nothing. The action extra is lowercased, or null
        // if absent, and the force flag defaults to false when missing.
        if (intent?.action == "org.lansaza.action.NETWORK_MISSING") {
            getSyncClient().queue(
                WatchSyncData.NetworkUpdateRequest(
                    intent.getStringExtra("org.lansaza.extra.NETWORK_ACTION")
                        ?.lowercase(),
                    getUpdateLevels(),
                    intent.getBooleanExtra(
                        "org.lansaza.extra.NETWORK_FORCE",
                        false
                    )
                )
            )
        }
    }

    override fun onConfigChanged() {
        AppLog.info(tagOf(), "onConfigChanged")
        reloadConfig()
    }

    /**
     * The network callback goes with the renderer, or the destroyed renderer keeps reporting.
     */
    override fun onDestroy() {
        try {
            // Unregistering before super.onDestroy stops network events from reaching a renderer
            // that is being torn down.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Never registered (registration failed in init)
        }
        super.onDestroy()
    }
}
