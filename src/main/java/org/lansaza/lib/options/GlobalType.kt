package org.lansaza.lib.options

/**
 * Types of a preset global, as stored in its "type" field (see render.GlobalVar).
 */
enum class GlobalType {
    TEXT, NUMBER, COLOR, SWITCH, LIST, FORMULA
}
