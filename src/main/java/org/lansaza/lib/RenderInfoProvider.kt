package org.lansaza.lib

/**
 * Gives the render info a preset of one kind of space is drawn with: its size, screens and scale.
 */
fun interface RenderInfoProvider {
    fun createRenderInfo(): KContext.KContextState
}
