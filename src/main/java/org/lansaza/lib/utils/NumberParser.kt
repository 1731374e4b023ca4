package org.lansaza.lib.utils

/**
 * Number parsing utility.
 */
object NumberParser {
    
    /**
     * Parse a string to Double, throwing NumberFormatException on failure.
     */
    @JvmStatic
    fun parseDouble(str: String): Double = str.toDouble()
}
