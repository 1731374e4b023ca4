/*
 * Spells an Int out in French words by range: a table lookup below 20, tens with units up to 69,
 * then special forms for the 70s and 80s built on soixante and quatre-vingt. Hundreds, thousands
 * and millions recurse into numberToText for the count and, through rest, for the remainder.
 */
package org.lansaza.time.text

/**
 * French numbers in words.
 */
object FrenchText {

    private val units = arrayOf(
        "zéro", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix",
        "onze", "douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf"
    )
    private val tens = arrayOf("", "", "vingt", "trente", "quarante", "cinquante", "soixante")

    /**
     * e.g. 21 gives "vingt et un", 71 gives "soixante et onze", 80 gives "quatre-vingts",
     * 95 gives "quatre-vingt-quinze"
     */
    fun numberToText(number: Int): String {
        if (number < 0) return "moins " + numberToText(-number)
        if (number < 20) return units[number]
        if (number < 70) {
            val u = number % 10
            return tens[number / 10] + when (u) {
                0 -> ""
                1 -> " et un"
                else -> "-" + units[u]
            }
        }
        if (number < 80) return "soixante" + if (number == 71) " et onze" else "-" + units[number - 60]
        if (number < 100) return if (number == 80) "quatre-vingts" else "quatre-vingt-" + units[number - 80]
        if (number < 1000) {
            val h = number / 100
            val r = number % 100
            // Only a bare multiple of 100 takes the plural s: 200 gives "deux cents", 250 gives
            // "deux cent cinquante", and 100 stays "cent".
            val head = if (h == 1) "cent" else units[h] + " cent" + if (r == 0) "s" else ""
            return head + rest(r)
        }
        if (number < 1_000_000) {
            val k = number / 1000
            return (if (k == 1) "mille" else numberToText(k) + " mille") + rest(number % 1000)
        }
        val m = number / 1_000_000
        return numberToText(m) + (if (m == 1) " million" else " millions") + rest(number % 1_000_000)
    }

    /**
     * Remainder after a hundreds, thousands or millions head: nothing for 0, otherwise a space and
     * the words, so 1001 gives "mille un".
     */
    private fun rest(n: Int) = if (n == 0) "" else " " + numberToText(n)
}
