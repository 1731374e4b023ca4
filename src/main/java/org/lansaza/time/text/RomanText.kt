package org.lansaza.time.text

/**
 * Roman numerals.
 */
object RomanText {

    private val values = intArrayOf(1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1)
    private val symbols = arrayOf("M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I")

    /**
     * Writes each whole number of the text (1 to 3999) in Roman numerals, e.g. "10:45" gives
     * "X:XLV"; 0 and larger numbers stay as they are.
     */
    @JvmStatic
    fun toRoman(text: String): String =
        Regex("\\d+").replace(text) { match ->
            val n = match.value.toIntOrNull()
            if (n != null && n in 1..3999) toRoman(n) else match.value
        }

    @JvmStatic
    fun toRoman(number: Int): String {
        val sb = StringBuilder()
        var n = number
        for (i in values.indices) {
            while (n >= values[i]) {
                sb.append(symbols[i])
                n -= values[i]
            }
        }
        return sb.toString()
    }
}
