package org.lansaza.lib.render.spec.model

import org.lansaza.lib.render.RenderModule

/**
 * The settings of one module type, grouped in sections.
 */
class ModuleSpec(private val groups: List<SpecGroup>) {

    fun getSections(): Iterable<SpecGroup> = groups

    /**
     * The setting stored under [key], or null when the module type does not know the key.
     */
    fun findSetting(module: RenderModule, key: String): SpecItem? =
        groups.firstNotNullOfOrNull { it.findItem(key) }

    operator fun plus(other: ModuleSpec): ModuleSpec = ModuleSpec(groups + other.groups)
}
