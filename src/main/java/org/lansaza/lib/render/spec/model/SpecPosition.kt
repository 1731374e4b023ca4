package org.lansaza.lib.render.spec.model

/**
 * Where a settings section shows in the editor; sections are sorted by [ordinal].
 */
enum class SpecPosition {
    CONTENT,
    STYLE,
    FX,
    LAYER,
    POSITION,
    ANIMATIONS,
    TOUCH,
    INTERNAL,
}
