package org.lansaza.lib.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.widget.RemoteViews

import androidx.annotation.LayoutRes
import androidx.annotation.WorkerThread

import java.net.URISyntaxException

import res.AppResources as R

import org.lansaza.lib.KContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.toPendingIntent
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule

/**
 * Base class for any context needing to render modules using [RemoteViews].
 *
 */
@Suppress("LeakingThis")
abstract class RemoteViewsContext(context: Context) : KContext {

    private val appContext: Context = KContext.createAppContext(context)

    private val touchModules = ArrayList<RenderModule>()

    /**
     * Creates an [Intent] to send a click event to a module
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    protected abstract fun createClickIntent(moduleId: String, root: Boolean = false): Intent

    /**
     * Adds touch area to each module
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    @Throws(URISyntaxException::class)
    protected fun addTouchAreas(rootModule: RootLayerModule?, rootView: RemoteViews) {
        // Clears the touch areas from any earlier pass so that repeated calls don't stack
        // duplicate areas.
        rootView.removeAllViews(R.id.touch_container)

        // First add a root-level custom intent
        val rootIntent = createClickIntent(rootModule?.id ?: "", true)
        // The root click is bound before the null check below, so the container stays clickable
        // (with an empty id) even without a root module.
        rootView.setOnClickPendingIntent(R.id.container,
                rootIntent.toPendingIntent(
                        getAppContext()))

        // Both rects are reused for every module. getTouchRect refills them, so each area must be
        // built before the sequence moves on.
        val padding = Rect()
        val grant = RectF()
        // Now add all modules touch areas
        val viewPort = rootModule?.rootView ?: return
        // Evaluated lazily so that the touch rect is computed right before each area is added
        val touchAreas = touchModules
                .asSequence()
                .filterNot { it is RootLayerModule }
                .filter { it.getTouchRect(padding, grant, viewPort) && it.isVisible }
        // A module can appear more than once here, because collectTouchModules adds it once per
        // touch event that has an action.
        for (module in touchAreas) {
            // Only the first touch event is checked. If it is an intent action, its own intent
            // fires directly instead of a click intent.
            val intent = if (module.touchEvents?.size ?: 0 > 0 && module.touchEvents?.get(0)?.isIntentAction() == true) {
                // first action is a kustom intent
                module.touchEvents!![0].intent
            } else {
                // creates a kustom click intent
                createClickIntent(module.id, false)
            }

            // Creates touch area
            val tView = RemoteViews(getAppContext().packageName, R.layout.kw_remoteviews_touch_area)
            // The touch rect is in viewport coordinates and becomes insets from each edge, divided
            // by getDensity(). With width 400, rect.right 300 and density 2, the right inset is
            // 50.
            tView.setViewPadding(R.id.touch_padding,
                    (padding.left / getDensity()).toInt(),
                    (padding.top / getDensity()).toInt(),
                    ((viewPort.width - padding.right) / getDensity()).toInt(),
                    ((viewPort.height - padding.bottom) / getDensity()).toInt())
            tView.setOnClickPendingIntent(R.id.touch_area, intent.toPendingIntent(getAppContext()))
            rootView.addView(R.id.touch_container, tView)
        }
    }

    /**
     * Defines the layout of this widget, should contain a CONTAINER and CONTENT
     */
    @LayoutRes
    open fun getLayoutId(): Int {
        return R.layout.kw_remoteviews_content_center_crop
    }

    /**
     * Returns system density
     */
    protected abstract fun getDensity(): Float

    /**
     * Returns the flags to refresh for touch events on the provided module id
     */
    @WorkerThread
    fun getTouchUpdateFlags(moduleId: String): UpdateFlags {
        val module = touchModules.firstOrNull { it.id == moduleId }
        if (module == null) {
            AppLog.warn(WidgetLogTag.logTag, "Module $moduleId not found in touch cache")
            return UpdateFlags.NONE_FLAGS
        }
        val flags = UpdateFlags()
        // execute() is called before `|| acc`, so every event still runs after an earlier one
        // returns true.
        val res = module.touchEvents
                ?.fold(false) { acc, event ->
                    event.execute(flags, null, acc) || acc
                } ?: false
        // Flags are returned only when some event reported true and actually set a flag.
        if (res && !flags.isEmpty) {
            return flags
        }
        return UpdateFlags.NONE_FLAGS
    }

    /**
     * Builds a list of all modules with touch events
     */
    protected fun rebuildTouchCache(rootModule: RootLayerModule?) {
        // Cleared first so modules removed since the last build no longer receive touches.
        touchModules.clear()
        collectTouchModules(rootModule)
    }

    private fun collectTouchModules(layerModule: LayerModule?) {
        layerModule?.touchEvents?.filter { it.hasAction() }
                ?.forEach { _ ->
                    touchModules.add(layerModule)
                }
        layerModule?.modules
                ?.forEach {
                    // Layer children are recursed into, and the recursive call checks the layer's
                    // own events.
                    if (it is LayerModule) {
                        collectTouchModules(it)
                    } else if (it != null) {
                        it.touchEvents?.filter { event -> event.hasAction() }
                                ?.forEach { _ ->
                                    touchModules.add(it)
                                }
                    }
                }
    }

    /**
     * Creates the content views showing the given bitmap
     */
    fun updateRemoteViews(bitmap: Bitmap, color: Int = 0): RemoteViews {
        val views = RemoteViews(getAppContext().packageName, getLayoutId())
        // The default color 0 is fully transparent.
        views.setInt(R.id.container, "setBackgroundColor", color)
        views.setImageViewBitmap(R.id.content, bitmap)
        return views
    }

    override fun getAppContext(): Context = appContext
}
