package org.lansaza.lib.render

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import java.io.InputStream

/**
 * A loaded preset: its info and its root module, read from the JSON that [PresetSerializer]
 * writes ({"preset_info": {...}, "preset_root": {...}}). Presets of an older format release are
 * upgraded on load.
 */
class Preset private constructor(kContext: KContext, json: JsonObject) {

    constructor(kContext: KContext, text: String) : this(kContext, parse(text))

    constructor(kContext: KContext, input: InputStream) :
        this(kContext, parse(input.bufferedReader(Charsets.UTF_8).readText()))

    val info: PresetInfo = PresetInfo.Builder(
        json.get(KEY_INFO)?.takeIf { it.isJsonObject }?.asJsonObject,
    ).build()

    val rootModule: RootLayerModule

    init {
        val rootJson = json.get(KEY_ROOT)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        rootModule = RenderModuleInflater(kContext)
            .setClassName(ROOT_TYPE)
            .setConfig(rootJson)
            .setInfo(info)
            .inflate() as? RootLayerModule
            ?: throw PresetException("Unable to create the preset root")
        val release = info.formatVersion
        if (release < FORMAT_VERSION) {
            rootModule.upgrade(release)
        }
    }

    /** The updates the preset depends on. */
    val features: UpdateFlags
        get() = rootModule.updateFlags

    fun getRoot(): RootLayerModule = rootModule

    /** Name of the file the preset is stored in: its space's config file (the space key). */
    fun getPresetFile(): String = rootModule.kContext.state.spaceId

    /** The root, when it is a [T], or else the first module of type [T] in the tree. */
    inline fun <reified T : RenderModule> getModule(): T? {
        if (rootModule is T) return rootModule as T
        return findFirst(rootModule) { it is T } as T?
    }

    fun findFirst(layer: LayerModule, predicate: (RenderModule) -> Boolean): RenderModule? {
        for (module in layer.modules) {
            if (predicate(module)) return module
            if (module is LayerModule) {
                findFirst(module, predicate)?.let { return it }
            }
        }
        return null
    }

    companion object {
        const val KEY_INFO = "preset_info"
        const val KEY_ROOT = "preset_root"
        const val ROOT_TYPE = "RootLayerModule"

        /** The format release this version writes (see [PresetSerializer]). */
        const val FORMAT_VERSION = 13

        private fun parse(text: String): JsonObject {
            val element = try {
                JsonParser.parseString(text)
            } catch (e: RuntimeException) {
                throw PresetException("Invalid preset: ${e.message}", e)
            }
            if (!element.isJsonObject) {
                throw PresetException("Invalid preset: not an object")
            }
            return element.asJsonObject
        }
    }
}
