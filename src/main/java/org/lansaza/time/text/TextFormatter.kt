package org.lansaza.time.text

import converters.JodaTimeConverter
import org.joda.time.DateTime
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import java.text.NumberFormat
import java.time.ZonedDateTime
import java.util.Locale

object TextFormatter {

    /**
     * Transform an input text and for every text that looks like a number in the text convert it with
     * [NumberFormat.format] with the given [locale]
     */
    @JvmStatic
    fun formatNumbers(locale: Locale, numberString: String): String {
        // A lone "." would only fail parsing, so it is returned unchanged.
        if (numberString.isEmpty() || "." == numberString) {
            return numberString
        }

        val result = StringBuilder()
        var number = StringBuilder()

        for (c in numberString) {
            // Digits and dots form one token: in Locale.US "v1234.5678 x" gives "v1,234.568 x"
            // (default grouping, at most three fraction digits).
            if (Character.isDigit(c) || c == '.') {
                number.append(c)
            } else {
                if (number.isNotEmpty()) {
                    try {
                        result.append(NumberFormat.getInstance(locale).format(number.toString().toDouble()))
                    } catch (ignored: NumberFormatException) {
                        AppLog.warn(logTag(), "Not a number: $number")
                        result.append(number)
                    }
                    number = StringBuilder()
                }
                result.append(c)
            }
        }

        // Flush a token that runs to the end of the text.
        if (number.isNotEmpty()) {
            try {
                result.append(NumberFormat.getInstance(locale).format(number.toString().toDouble()))
            } catch (ignored: NumberFormatException) {
                AppLog.warn(logTag(), "Not a number: $number")
                result.append(number)
            }
        }
        return result.toString()
    }

    /**
     * Format a number with a the given amount or decimals.
     * If the given number has no decimals it will show 0 decimals
     */
    @JvmStatic
    fun formatDecimal(value: Double, decimals: Int): String {
        // Whole values ignore decimals: (3.0, 2) gives "3", (3.14159, 2) gives "3.14" with the
        // default locale's separator, (3.14159, 0) gives "3.14159".
        return if (value == value.toLong().toDouble()) {
            String.format(Locale.getDefault(), "%d", value.toLong())
        } else if (decimals > 0) {
            String.format("%." + decimals + "f", value)
        } else {
            String.format("%s", value)
        }
    }

    /**
     * Convert and integer to its textual representation
     */
    @JvmStatic
    fun numberToText(locale: String, number: Int): String {
        // Unknown locales use DefaultText; trim drops leading and trailing spaces and control
        // characters.
        return when (locale) {
            "de" -> GermanText.numberToText(number)
            "es" -> SpanishText.numberToText(number)
            "fr" -> FrenchText.numberToText(number)
            "it" -> ItalianText.numberToText(number)
            "ja" -> JapaneseText.numberToText(number)
            else -> DefaultText.numberToText(number)
        }.trim { it <= ' ' }
    }

    /**
     * Transform integers in an input text into their equivalent textual representations
     */
    @JvmStatic
    fun convertNumbersToText(locale: String, numberString: String): String {
        if (numberString.isEmpty() || "." == numberString) {
            return numberString
        }

        val result = StringBuilder()
        var number = StringBuilder()

        for (c in numberString) {
            // Only digits count here, so "1.5" becomes the words for 1, a ".", then the words for
            // 5.
            if (Character.isDigit(c)) {
                number.append(c)
            } else {
                if (number.isNotEmpty()) {
                    // A digit run beyond Int range is kept as its digits.
                    result.append(number.toString().toIntOrNull()?.let { numberToText(locale, it) } ?: number.toString())
                    number = StringBuilder()
                }
                result.append(c)
            }
        }

        if (number.isNotEmpty()) {
            result.append(number.toString().toIntOrNull()?.let { numberToText(locale, it) } ?: number.toString())
        }
        return result.toString()
    }

    /**
     * Convert a [ZonedDateTime] to its relative textual representation
     */
    @JvmStatic
    fun timeToText(locale: String, date: ZonedDateTime): String {
        // "fr" is not mapped here, so French falls back to DefaultText.
        return when (locale) {
            "de" -> GermanText.timeToText(date)
            "es" -> SpanishText.timeToText(date)
            "it" -> ItalianText.timeToText(date)
            "ja" -> JapaneseText.timeToText(date)
            else -> DefaultText.timeToText(date)
        }.trim { it <= ' ' }
    }


    /**
     * Convert a [DateTime] to its relative textual representation
     */
    @JvmStatic
    fun timeToTextJoda(locale: String, date: DateTime): String =
        timeToText(
            locale = locale,
            date = JodaTimeConverter.toZonedDateTime(date)
        )

    /**
     * Convert an integer to its ordinal suffix of that number
     */
    fun ordinalSuffix(locale: String, number: Int): String {
        // Only de, es and it have their own suffixes; others use DefaultText.
        return when (locale) {
            "de" -> GermanText.ordinalSuffix(number)
            "es" -> SpanishText.ordinalSuffix(number)
            "it" -> ItalianText.ordinalSuffix(number)
            else -> DefaultText.ordinalSuffix(number)
        }.trim { it <= ' ' }
    }
}
