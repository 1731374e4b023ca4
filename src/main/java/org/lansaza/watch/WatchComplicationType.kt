package org.lansaza.watch

/**
 * What the cd formula and kuri complication images read from a complication slot: its id, long
 * and short text, title, icon, small and large image, ranged value with min and max.
 */
enum class WatchComplicationType {
    ID, LTEXT, STEXT, TITLE, ICON, SIMG, LIMG, RVAL, RMIN, RMAX
}
