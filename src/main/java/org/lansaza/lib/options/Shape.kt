/*
 * Shape kinds plus predicates that group them by capability; OVAL and PATH return false from all
 * five predicates.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * The supported shapes
 */
enum class Shape : EnumLocalizer {
    SQUARE, CIRCLE, RECT, OVAL, TRIANGLE, RTRIANGLE, EXAGON, SLICE, ARC, SQUIRCLE, PATH;

    /**
     * RECT and SQUARE are also in hasRoundedCorners, which adds TRIANGLE, RTRIANGLE, EXAGON and
     * SQUIRCLE.
     */
    fun hasNativeRoundedCorners(): Boolean {
        return this == RECT || this == SQUARE
    }

    fun hasRoundedCorners(): Boolean {
        return this == RECT || this == SQUARE || this == TRIANGLE || this == RTRIANGLE || this == EXAGON || this == SQUIRCLE
    }

    fun isSymmetric(): Boolean {
        return this == SQUARE || this == CIRCLE || this == EXAGON || this == SQUIRCLE
    }

    fun hasStaticSize(): Boolean {
        return this == CIRCLE || this == SLICE
    }

    /**
     * SLICE is the only shape for which both this and hasStaticSize return true.
     */
    fun hasAngle(): Boolean {
        return this == SLICE || this == ARC
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
