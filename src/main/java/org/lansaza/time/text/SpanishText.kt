/*
 * Spells numbers out in Spanish and reads a clock time with them. The units table runs to 29, so
 * the fused veinti- forms come straight from it. From 30 to 99 the tens and the unit are joined
 * with "y", and hundreds, thousands and millions put a head word before a spaced remainder through
 * rest. timeToText takes DefaultText's rounded hour and minutes. It says them with "y" after the
 * hour, or with "menos" before the next hour past the half, and hourText adds the article "la" or
 * "las".
 */
package org.lansaza.time.text

import java.time.ZonedDateTime

/**
 * Spanish numbers and times in words.
 */
object SpanishText {

    private val units = arrayOf(
        "cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez",
        "once", "doce", "trece", "catorce", "quince", "dieciséis", "diecisiete", "dieciocho", "diecinueve",
        "veinte", "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco", "veintiséis",
        "veintisiete", "veintiocho", "veintinueve"
    )
    private val tens = arrayOf("", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa")
    private val hundreds = arrayOf(
        "", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos",
        "setecientos", "ochocientos", "novecientos"
    )

    /**
     * e.g. 31 gives "treinta y uno", 100 gives "cien", 2000 gives "dos mil"
     */
    fun numberToText(number: Int): String {
        if (number < 0) return "menos " + numberToText(-number)
        if (number < 30) return units[number]
        if (number < 100) return tens[number / 10] + if (number % 10 != 0) " y " + units[number % 10] else ""
        // Exactly 100 is "cien", while other hundreds start with "ciento" and the other table
        // words: 101 gives "ciento uno". This path also makes 100000 "cien mil".
        if (number == 100) return "cien"
        if (number < 1000) return hundreds[number / 100] + rest(number % 100)
        if (number < 1_000_000) {
            val thousands = number / 1000
            return (if (thousands == 1) "mil" else numberToText(thousands) + " mil") + rest(number % 1000)
        }
        val millions = number / 1_000_000
        // One million takes "un" and the singular, while 2000000 gives "dos millones".
        return (if (millions == 1) "un millón" else numberToText(millions) + " millones") + rest(number % 1_000_000)
    }

    private fun rest(n: Int) = if (n == 0) "" else " " + numberToText(n)

    /**
     * e.g. 1:00 gives "la una en punto", 3:15 gives "las tres y cuarto", 3:40 gives
     * "las cuatro menos veinte"
     */
    fun timeToText(date: ZonedDateTime): String {
        val (hour, minutes) = DefaultText.roundedTime(date)
        return when {
            minutes == 0 -> "${hourText(hour)} en punto"
            minutes == 15 -> "${hourText(hour)} y cuarto"
            minutes == 30 -> "${hourText(hour)} y media"
            minutes == 45 -> "${hourText(hour + 1)} menos cuarto"
            minutes < 30 -> "${hourText(hour)} y ${numberToText(minutes)}"
            else -> "${hourText(hour + 1)} menos ${numberToText(60 - minutes)}"
        }
    }

    private fun hourText(hour: Int): String {
        val h = DefaultText.to12(hour)
        return if (h == 1) "la una" else "las " + numberToText(h)
    }

    /**
     * The same ordinal sign for every number.
     */
    fun ordinalSuffix(number: Int): String = "º"
}
