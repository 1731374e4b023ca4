package org.lansaza.api.preset

/**
 * A preset archive on this device, as a model images are loaded for (its thumbnail).
 */
class PresetFile(private val path: String) {

    fun getPath(): String = path

    override fun equals(other: Any?): Boolean = other is PresetFile && other.path == path

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = path
}
