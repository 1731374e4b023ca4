package org.lansaza.lib.render.spec.model

import androidx.annotation.StringRes
import org.lansaza.lib.render.RenderModule

/**
 * A settings section of a module: its key, title, the editor fragment that shows it, its
 * position and its items. [available] decides whether the section shows for a module; its items
 * get their defaults either way.
 */
class SpecGroup(
    val key: String,
    @StringRes val titleRes: Int,
    val settingsClassName: String,
    private val position: SpecPosition,
    private val items: List<SpecItem>,
    private val available: (RenderModule) -> Boolean = { true },
) {
    fun isAvailable(module: RenderModule): Boolean = available(module)

    fun getPosition(module: RenderModule): SpecPosition = position

    fun getItems(module: RenderModule): Iterable<SpecItem> = items

    fun findItem(key: String): SpecItem? = items.firstOrNull { it.key == key }
}
