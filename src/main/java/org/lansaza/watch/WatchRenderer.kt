/*
 * Sets up the concrete watch renderer. At construction it loads a preset with a null archive and
 * starts an ActionReceiver bound to this renderer. Teardown runs the base onDestroy first, which
 * unregisters the network callback, then cancels its coroutine scope and stops the receiver with
 * the context it was started with.
 */
package org.lansaza.watch

import android.content.Context
import android.view.SurfaceHolder

import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import org.lansaza.lib.ActionReceiver
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.tagOf

class WatchRenderer(
    context: Context,
    surfaceHolder: SurfaceHolder,
    watchState: WatchState,
    complicationSlotsManager: ComplicationSlotsManager,
    currentUserStyleRepository: CurrentUserStyleRepository,
    canvasType: Int
) : BaseWatchRenderer(
    context,
    surfaceHolder,
    watchState,
    complicationSlotsManager,
    currentUserStyleRepository,
    canvasType
) {

    private val appContext: Context = context
    private val renderer = ActionReceiver(this)
    /**
     * SupervisorJob stops one failing child from cancelling its siblings; the scope lasts until
     * onDestroy cancels it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)


    init {
        AppLog.info(tagOf(), "onCreate: $this")
        // Runs before the receiver starts, so a preset is loaded before any receiver callback can
        // call loadPreset again.
        loadPreset(null)
        renderer.start(appContext)
    }

    override fun onDestroy() {
        AppLog.info(tagOf(), "onDestroy: $this")
        super.onDestroy()
        coroutineScope.cancel("KWatchRenderer scope clear() request")
        renderer.stop(appContext)
    }
}
