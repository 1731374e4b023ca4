/*
 * Writes numbers in kanji and reads a clock time with them. numberToText splits the value into a 億
 * group (100,000,000), a 万 group (10,000) and the rest, and writes each nonzero group with
 * under10000 followed by its mark. under10000 walks 千, 百 and 十 from the top, writing the digit
 * only when it is above 1. timeToText joins the hour, passed through to12, with 時 and the minutes
 * with 分.
 */
package org.lansaza.time.text

import java.time.ZonedDateTime

/**
 * Japanese numbers and times in kanji.
 */
object JapaneseText {

    private val digits = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")

    /**
     * e.g. 21 gives "二十一", 1000 gives "千", 12345 gives "一万二千三百四十五"
     */
    fun numberToText(number: Int): String {
        if (number < 0) return "マイナス" + numberToText(-number)
        if (number == 0) return digits[0]
        val sb = StringBuilder()
        var n = number
        val oku = n / 100_000_000
        if (oku > 0) sb.append(under10000(oku)).append("億")
        n %= 100_000_000
        val man = n / 10_000
        if (man > 0) sb.append(under10000(man)).append("万")
        n %= 10_000
        if (n > 0) sb.append(under10000(n))
        return sb.toString()
    }

    private fun under10000(number: Int): String {
        val sb = StringBuilder()
        var n = number
        for ((value, mark) in listOf(1000 to "千", 100 to "百", 10 to "十")) {
            val d = n / value
            if (d > 0) {
                // 一 is left out before 千, 百 and 十
                if (d > 1) sb.append(digits[d])
                sb.append(mark)
            }
            n %= value
        }
        // The ones digit is always written, so a group of 1 is "一": 10000 gives "一万", not a bare
        // "万".
        if (n > 0) sb.append(digits[n])
        return sb.toString()
    }

    /**
     * e.g. 3:00 gives "三時", 3:30 gives "三時半", 3:15 gives "三時十五分"
     */
    fun timeToText(date: ZonedDateTime): String {
        val (hour, minutes) = DefaultText.roundedTime(date)
        val h = numberToText(DefaultText.to12(hour)) + "時"
        return when (minutes) {
            0 -> h
            // Half past uses 半 instead of 三十分.
            30 -> h + "半"
            else -> h + numberToText(minutes) + "分"
        }
    }
}
