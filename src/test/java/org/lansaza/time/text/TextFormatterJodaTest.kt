/*
 * Checks that TextFormatter gives a Joda DateTime the same spoken time as a ZonedDateTime at the
 * same zone and wall-clock time, and that number conversion leaves a digit run too long for an Int
 * as digits.
 */
package org.lansaza.time.text

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime

class TextFormatterJodaTest {

    @Test
    fun jodaTimeReadsInItsOwnZone() {
        val joda = DateTime(2020, 1, 1, 15, 20, DateTimeZone.forID("Asia/Tokyo"))
        val zoned = ZonedDateTime.of(2020, 1, 1, 15, 20, 0, 0, ZoneId.of("Asia/Tokyo"))
        assertEquals(TextFormatter.timeToText("en", zoned), TextFormatter.timeToTextJoda("en", joda))
        // 06:20 UTC is another time of day, so the zone must be kept.
        val utc = ZonedDateTime.of(2020, 1, 1, 6, 20, 0, 0, ZoneId.of("UTC"))
        assertNotEquals(TextFormatter.timeToText("en", utc), TextFormatter.timeToTextJoda("en", joda))
    }

    @Test
    fun aDigitRunBeyondIntStaysDigits() {
        // 12345678901 is above Int.MAX_VALUE (2147483647), so only the trailing 3 is expected as
        // words.
        assertEquals("call 12345678901, " + TextFormatter.numberToText("en", 3),
            TextFormatter.convertNumbersToText("en", "call 12345678901, 3"))
    }
}
