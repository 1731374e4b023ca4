/*
 * Supplies widget display preferences, plus companion helpers that list this app's placed widget
 * ids and load per-widget info from a content provider. Orientation, size mode and update mode are
 * each parsed once from stored enum names, fall back to a default when the name does not match,
 * and stay cached until onReset clears all three. The id list is kept in a companion field shared
 * across calls.
 */
package org.lansaza.config

import android.appwidget.AppWidgetManager
import android.content.Context
import android.net.Uri
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.WidgetOrientation
import org.lansaza.lib.options.WidgetSizeMode
import org.lansaza.lib.options.WidgetUpdateMode
import org.lansaza.lib.utils.LazyValue
import org.lansaza.lib.widget.WidgetInfo

class WidgetSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object SettingFactory :
        LazyValue<WidgetSettings, Context>({ WidgetSettings(it) }) {

        const val WIDGET_ORIENTATION_KEY = "settings_widgetorientation"
        const val WIDGET_UPDATE_KEY = "settings_widgetupdate"
        const val WIDGET_SIZE_KEY = "settings_widgetsize"
        const val UPDATE_WHEN_OFF_KEY = "settings_updatewhenoff"

        // Last successfully read widget ids, returned again when a lookup fails
        private var installedWidgetIds: List<Int> = emptyList()

        @JvmStatic
        fun queryWidgetIds(context: Context): List<Int> {
            try {
                val ids = ArrayList<Int>()
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val providers = appWidgetManager.installedProviders
                for (provider in providers) {
                    if (provider?.provider?.packageName == context.packageName) {
                        for (id in appWidgetManager.getAppWidgetIds(provider.provider)) {
                            ids.add(id)
                        }
                    }
                }
                installedWidgetIds = ids.toList()
            } catch (e: Exception) {
                AppLog.errorWithException(logTag(this), "Unable to get Widget List!", e)
            }

            return installedWidgetIds
        }

        @JvmStatic
        fun createWidgetInfo(context: Context, widgetId: Int): WidgetInfo {
            val uri = Uri.parse(
                UriBuilder.build(
                    context,
                    SpaceId(ConfigVariants.widget.getName(), widgetId),
                    "info"
                )
            )
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            return WidgetInfo.fromCursor(cursor, widgetId)
        }
    }

    private var cachedOrientation: Int? = null
    private var cachedUpdateMode: WidgetUpdateMode? = null
    private var cachedSizeMode: WidgetSizeMode? = null

    /**
     * An unset value reads as "DEFAULT"; the chosen enum is converted to an orientation value
     * through the context and cached. The configuration's current orientation is used only if the
     * cache is still null after that.
     */
    val orientation: Int
        get() {
            if (cachedOrientation == null) {
                val value = getSetting(WIDGET_ORIENTATION_KEY, "DEFAULT")
                var orientation: WidgetOrientation
                try {
                    orientation = WidgetOrientation.valueOf(value)
                } catch (e: Exception) {
                    AppLog.warn(
                        logTag(this@WidgetSettings),
                        "Cant get widget orientation setting, using default"
                    )
                    orientation = WidgetOrientation.DEFAULT
                }

                cachedOrientation = orientation.getOrientation(context)
            }
            return cachedOrientation ?: context.resources.configuration.orientation
        }

    /**
     * An unset value reads as "LOCK". An unknown stored name logs a warning and caches LOCK, so
     * the warning appears once per reset rather than on every read.
     */
    val sizeMode: WidgetSizeMode
        get() {
            if (cachedSizeMode == null) {
                val value =
                    getSetting(WIDGET_SIZE_KEY, "LOCK")
                try {
                    cachedSizeMode = WidgetSizeMode.valueOf(value)
                } catch (e: Exception) {
                    AppLog.warn(
                        logTag(this@WidgetSettings),
                        "Cant get widget orientation setting, returning default"
                    )
                    cachedSizeMode = WidgetSizeMode.LOCK
                }

            }
            return cachedSizeMode ?: WidgetSizeMode.LOCK
        }

    /**
     * Both an unset value and a name that valueOf rejects end up as DEFAULT. The fallback is
     * cached too, so the warning is not repeated until onReset.
     */
    val updateMode: WidgetUpdateMode
        get() {
            if (cachedUpdateMode == null) {
                val value = getSetting(WIDGET_UPDATE_KEY, "DEFAULT")
                try {
                    cachedUpdateMode = WidgetUpdateMode.valueOf(value)
                } catch (e: Exception) {
                    AppLog.warn(
                        logTag(this@WidgetSettings),
                        "Unable to get widget orientation setting, returning default"
                    )
                    cachedUpdateMode = WidgetUpdateMode.DEFAULT
                }

            }
            return cachedUpdateMode ?: WidgetUpdateMode.DEFAULT
        }

    /**
     * Not cached, so a change shows on the next read; only a case-insensitive "true" enables it.
     */
    val isUpdateWhenOff get() = getSetting(UPDATE_WHEN_OFF_KEY, null).equals("true", ignoreCase = true)

    /**
     * Clearing all three caches makes the next read of each property reparse its stored name.
     */
    override fun onReset() {
        cachedOrientation = null
        cachedSizeMode = null
        cachedUpdateMode = null
    }
}
