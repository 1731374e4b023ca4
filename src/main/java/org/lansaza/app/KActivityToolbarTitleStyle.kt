package org.lansaza.app

/**
 * Size of the toolbar title text.
 */
enum class KActivityToolbarTitleStyle(val relativeSize: Float) {
    NORMAL(1f),
    SMALL(0.8f)
}
