/*
 * Builds a concrete RenderModule from a JSON module config. Callers chain the setters and then
 * call inflate(). The type name is taken from the explicit class name when one is set, otherwise
 * from the config's "internal_type" key. Builder fields persist across inflate calls, so a value
 * set earlier is reused until it is overwritten.
 */
package org.lansaza.lib.render

import com.google.gson.JsonObject
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.DiagnosticsReporter
import org.lansaza.lib.utils.SettingsUtils

class RenderModuleInflater(private val kContext: KContext) {

    /**
     * When set, this overrides the config's "internal_type", so the config need not carry a type.
     */
    private var className: String? = null

    private var parent: RenderModule? = null

    private var config: JsonObject? = null

    /**
     * Only RootLayerModule receives the preset info; every other type ignores it.
     */
    private var info: PresetInfo? = null

    private fun createModule(): RenderModule {
        val type = className ?: SettingsUtils.getString(
            config,
            "internal_type"
        )

        // A null or empty type fails here, before any constructor runs.
        if (type.isNullOrEmpty()) {
            throw IllegalArgumentException("Empty type, config: $config")
        }

        return when (type) {
            "RootLayerModule" -> RootLayerModule(
                kContext,
                parent,
                config,
                info
            )

            "ShapeModule" -> ShapeModule(kContext, parent, config)
            "CurvedTextModule" -> CurvedTextModule(kContext, parent, config)
            "OverlapLayerModule" -> OverlapLayerModule(
                kContext,
                parent,
                config
            )

            "StackLayerModule" -> StackLayerModule(kContext, parent, config)
            "TextModule" -> TextModule(kContext, parent, config)
            "BitmapModule" -> BitmapModule(kContext, parent, config)
            "MovieModule" -> MovieModule(kContext, parent, config)
            "SeriesModule" -> SeriesModule(kContext, parent, config)
            "FontIconModule" -> FontIconModule(kContext, parent, config)
            "ProgressModule" -> ProgressModule(kContext, parent, config)
            "KomponentModule" -> KomponentModule(kContext, parent, config)
            else -> throw RuntimeException("Unknown module type: $type, config: $config")
        }
    }

    /**
     * Any Exception from type resolution or from a module constructor is logged and reported to
     * diagnostics, and inflate returns null instead of throwing, so callers must handle null.
     */
    fun inflate(): RenderModule? {
        return try {
            createModule()
        } catch (e: Exception) {
            AppLog.warnWithException(logTag(), "Instantiating render module", e)
            DiagnosticsReporter.reportException(kContext.androidContext, e)
            null
        }
    }

    /**
     * Each setter returns this builder through apply, which allows chained calls.
     */
    fun setClassName(className: String): RenderModuleInflater = apply {
        this.className = className
    }

    fun setParent(parent: RenderModule?): RenderModuleInflater = apply {
        this.parent = parent
    }

    fun setConfig(config: JsonObject): RenderModuleInflater = apply {
        this.config = config
    }

    fun setInfo(info: PresetInfo): RenderModuleInflater = apply {
        this.info = info
    }
}
