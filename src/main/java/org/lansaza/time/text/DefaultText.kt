package org.lansaza.time.text

import java.time.ZonedDateTime

/**
 * English numbers and times in words.
 */
object DefaultText {

    private val units = arrayOf(
        "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
        "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
        "nineteen"
    )
    private val tens = arrayOf("", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety")

    /**
     * e.g. 1234 gives "one thousand two hundred thirty-four"
     */
    fun numberToText(number: Int): String {
        if (number < 0) return "minus " + numberToText(-number)
        if (number < 20) return units[number]
        if (number < 100) return tens[number / 10] + if (number % 10 != 0) "-" + units[number % 10] else ""
        if (number < 1000) return units[number / 100] + " hundred" + rest(number % 100)
        if (number < 1_000_000) return numberToText(number / 1000) + " thousand" + rest(number % 1000)
        if (number < 1_000_000_000) return numberToText(number / 1_000_000) + " million" + rest(number % 1_000_000)
        return numberToText(number / 1_000_000_000) + " billion" + rest(number % 1_000_000_000)
    }

    private fun rest(n: Int) = if (n == 0) "" else " " + numberToText(n)

    /**
     * The time to the nearest five minutes, e.g. 3:14 gives "quarter past three", 3:40 gives
     * "twenty to four", 3:00 gives "three o'clock"
     */
    fun timeToText(date: ZonedDateTime): String {
        val (hour, minutes) = roundedTime(date)
        return when {
            minutes == 0 -> "${hourText(hour)} o'clock"
            minutes == 15 -> "quarter past ${hourText(hour)}"
            minutes == 30 -> "half past ${hourText(hour)}"
            minutes == 45 -> "quarter to ${hourText(hour + 1)}"
            minutes < 30 -> "${numberToText(minutes)} past ${hourText(hour)}"
            else -> "${numberToText(60 - minutes)} to ${hourText(hour + 1)}"
        }
    }

    private fun hourText(hour: Int) = numberToText(to12(hour))

    /**
     * e.g. 1 gives "st", 12 gives "th", 22 gives "nd"
     */
    fun ordinalSuffix(number: Int): String {
        val n = Math.abs(number)
        if (n % 100 in 11..13) return "th"
        return when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /**
     * Hour (0-23) and minutes rounded to the nearest five; 58 minutes moves to the next hour.
     */
    internal fun roundedTime(date: ZonedDateTime): Pair<Int, Int> {
        var minutes = ((date.minute + 2) / 5) * 5
        var hour = date.hour
        if (minutes == 60) {
            minutes = 0
            hour += 1
        }
        return Pair(hour % 24, minutes)
    }

    /**
     * Hour on a 12 hour dial, 1 to 12
     */
    internal fun to12(hour: Int): Int {
        val h = hour % 12
        return if (h == 0) 12 else h
    }
}
