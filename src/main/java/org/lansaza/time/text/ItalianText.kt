/*
 * Turns numbers into Italian words and reads a clock time with them. Tens and hundreds join their
 * remainder with no space, and thousands switch from "mille" to the plural "mila"; only millions
 * are spaced. timeToText takes DefaultText's rounded hour and minutes. It says them with "e" after
 * the hour, or with "meno" before the next hour past the half, and hourText adds the article "l'"
 * or "le".
 */
package org.lansaza.time.text

import java.time.ZonedDateTime

/**
 * Italian numbers and times in words.
 */
object ItalianText {

    private val units = arrayOf(
        "zero", "uno", "due", "tre", "quattro", "cinque", "sei", "sette", "otto", "nove", "dieci",
        "undici", "dodici", "tredici", "quattordici", "quindici", "sedici", "diciassette", "diciotto", "diciannove"
    )
    private val tens = arrayOf("", "", "venti", "trenta", "quaranta", "cinquanta", "sessanta", "settanta", "ottanta", "novanta")

    /**
     * e.g. 21 gives "ventuno", 28 gives "ventotto", 23 gives "ventitré", 1000 gives "mille"
     */
    fun numberToText(number: Int): String {
        if (number < 0) return "meno " + numberToText(-number)
        if (number < 20) return units[number]
        if (number < 100) {
            val u = number % 10
            var t = tens[number / 10]
            // The tens lose their vowel before uno and otto
            if (u == 1 || u == 8) t = t.dropLast(1)
            // Only a unit of 3 is replaced, by the accented form: 23 gives "ventitré", while 28
            // gives "vent" + "otto".
            return t + when (u) {
                0 -> ""
                3 -> "tré"
                else -> units[u]
            }
        }
        if (number < 1000) {
            val h = number / 100
            return (if (h == 1) "cento" else units[h] + "cento") + rest(number % 100)
        }
        if (number < 1_000_000) {
            val k = number / 1000
            // 2000 gives "due" + "mila", "duemila", and 1000 alone is "mille".
            return (if (k == 1) "mille" else numberToText(k) + "mila") + rest(number % 1000)
        }
        val m = number / 1_000_000
        return (if (m == 1) "un milione" else numberToText(m) + " milioni") +
            if (number % 1_000_000 == 0) "" else " " + numberToText(number % 1_000_000)
    }

    private fun rest(n: Int) = if (n == 0) "" else numberToText(n)

    /**
     * e.g. 1:00 gives "l'una", 3:15 gives "le tre e un quarto", 3:40 gives "le quattro meno venti"
     */
    fun timeToText(date: ZonedDateTime): String {
        val (hour, minutes) = DefaultText.roundedTime(date)
        return when {
            minutes == 0 -> hourText(hour)
            minutes == 15 -> "${hourText(hour)} e un quarto"
            minutes == 30 -> "${hourText(hour)} e mezza"
            minutes == 45 -> "${hourText(hour + 1)} meno un quarto"
            minutes < 30 -> "${hourText(hour)} e ${numberToText(minutes)}"
            else -> "${hourText(hour + 1)} meno ${numberToText(60 - minutes)}"
        }
    }

    private fun hourText(hour: Int): String {
        val h = DefaultText.to12(hour)
        return if (h == 1) "l'una" else "le " + numberToText(h)
    }

    /**
     * The same degree sign for every number.
     */
    fun ordinalSuffix(number: Int): String = "°"
}
