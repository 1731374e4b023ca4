/*
 * Builds German number words as closed compounds and reads a clock time with them. Numbers below
 * 100 put the unit before "und" and the tens. Hundreds and thousands put a prefix count before the
 * word and append the remainder with no space; only millions are set apart by spaces. timeToText
 * takes the rounded hour and minutes from DefaultText and picks a phrase for the quarters, minutes
 * past the hour, or minutes to the next hour, passing each hour through to12 in hourText.
 */
package org.lansaza.time.text

import java.time.ZonedDateTime

/**
 * German numbers and times in words.
 */
object GermanText {

    private val units = arrayOf(
        "null", "eins", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht", "neun", "zehn",
        "elf", "zwölf", "dreizehn", "vierzehn", "fünfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn"
    )
    private val tens = arrayOf("", "", "zwanzig", "dreißig", "vierzig", "fünfzig", "sechzig", "siebzig", "achtzig", "neunzig")

    /**
     * e.g. 21 gives "einundzwanzig", 1234 gives "eintausendzweihundertvierunddreißig"
     */
    fun numberToText(number: Int): String {
        if (number < 0) return "minus " + numberToText(-number)
        if (number < 20) return units[number]
        if (number < 100) {
            val u = number % 10
            return if (u == 0) tens[number / 10] else prefix(u) + "und" + tens[number / 10]
        }
        if (number < 1000) return prefix(number / 100) + "hundert" + rest(number % 100)
        // Counts above 19 recurse: 21000 gives "einundzwanzigtausend", and 1000 gives
        // "eintausend".
        if (number < 1_000_000) return prefix(number / 1000) + "tausend" + rest(number % 1000)
        val millions = number / 1_000_000
        val head = if (millions == 1) "eine Million" else numberToText(millions) + " Millionen"
        return head + if (number % 1_000_000 == 0) "" else " " + numberToText(number % 1_000_000)
    }

    // "eins" loses its s in compounds: einhundert, einundzwanzig
    private fun prefix(n: Int) = if (n == 1) "ein" else numberToText(n)

    private fun rest(n: Int) = if (n == 0) "" else numberToText(n)

    /**
     * e.g. 3:15 gives "Viertel nach drei", 3:30 gives "halb vier", 3:40 gives "zwanzig vor vier"
     */
    fun timeToText(date: ZonedDateTime): String {
        val (hour, minutes) = DefaultText.roundedTime(date)
        return when {
            // "ein Uhr", but "fünf nach eins"
            minutes == 0 -> "${if (DefaultText.to12(hour) == 1) "ein" else hourText(hour)} Uhr"
            minutes == 15 -> "Viertel nach ${hourText(hour)}"
            minutes == 30 -> "halb ${hourText(hour + 1)}"
            minutes == 45 -> "Viertel vor ${hourText(hour + 1)}"
            minutes < 30 -> "${numberToText(minutes)} nach ${hourText(hour)}"
            else -> "${numberToText(60 - minutes)} vor ${hourText(hour + 1)}"
        }
    }

    private fun hourText(hour: Int) = numberToText(DefaultText.to12(hour))

    /**
     * The same dot for every number.
     */
    fun ordinalSuffix(number: Int): String = "."
}
