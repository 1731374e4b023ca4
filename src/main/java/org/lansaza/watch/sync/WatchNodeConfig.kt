/*
 * Carries a node's refresh rate, selected space id and stored space ids between watch nodes as
 * JSON. fromLocalConfig snapshots WatchConfig and SpaceStore, toJsonString and fromJsonString move
 * it through the default Json format, and updateLocalConfig applies a received snapshot to the
 * local config and space store.
 */
package org.lansaza.watch.sync

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.options.RefreshRate
import org.lansaza.storage.SpaceStore

@Serializable
data class WatchNodeConfig(
    val refreshRate: RefreshRate,
    val currentActiveSpaceId: Int,
    val currentActiveSpaces: List<Int>,
) {
    fun toJsonString() = Json.encodeToString(this)

    /**
     * The refresh rate is always overwritten, but only a change of the current space id makes the
     * result true, so a call that only changes the refresh rate or re-saves spaces returns false.
     */
    fun updateLocalConfig(context: Context): Boolean {
        val localConfig = WatchConfig.get(context)
        localConfig.refreshRate = refreshRate
        var needUpdate = false
        if (localConfig.currentSpaceId != currentActiveSpaceId) {
            localConfig.currentSpaceId = currentActiveSpaceId
            needUpdate = true
        }
        // Spaces that are not active on the other node are stored again under the default variant
        SpaceStore.getSpaces(context).forEach{space ->
            if (currentActiveSpaces.contains(space.id).not()) {
                // The id keeps the space's numeric id and takes the default variant, whatever
                // variant the space had.
                val newSpaceId = SpaceId(ConfigVariants.defaultVariant(), space.id)
                SpaceStore.save(newSpaceId).commit(context)
            }
        }
        return needUpdate
    }

    companion object {
        /**
         * Decoding throws if the text is not valid JSON for this class, for example when a field
         * is missing.
         */
        fun fromJsonString(json: String): WatchNodeConfig {
            return Json.decodeFromString<WatchNodeConfig>(json)
        }

        fun fromLocalConfig(context: Context): WatchNodeConfig {
            val localConfig = WatchConfig.get(context)
            return WatchNodeConfig(
                refreshRate = localConfig.refreshRate,
                currentActiveSpaceId = localConfig.currentSpaceId,
                currentActiveSpaces = SpaceStore.getSpaces(context).map { it.id }
            )
        }
    }
}
