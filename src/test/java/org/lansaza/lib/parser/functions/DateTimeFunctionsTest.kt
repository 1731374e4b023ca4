package org.lansaza.lib.parser.functions

import android.os.SystemClock
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * df and tf on the watch face: the drawn text follows the clock without a forced refresh; date
 * chains, epoch seconds, span formats and words; a malformed call shows the function's error.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DateTimeFunctionsTest {

    /** Moves the clock (the program's clock is Robolectric's) */
    private fun advance(millis: Long) = SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + millis)

    /** The time now, or a minute on: the frame is drawn a few seconds after now */
    private fun expectedTimes() = DateTime.now().let { listOf(it, it.plusMinutes(1)) }
        .map { it.toString("HH:mm") + " " + it.minusDays(1).toString("EEE") }

    @Test
    fun datesAndSpansFollowTheClock() {
        // Start a few seconds into a minute, so the checks below fall within one minute
        advance(65_000L - System.currentTimeMillis() % 60_000L)
        val face = WatchFaceTexts(
            "\$df(HH:mm)\$ \$df(EEE, r1d)\$",
            "\$df(S, a1d) - df(S)\$",
            "\$tf(a2h, hh:mm)\$ \$tf(r90m, h:mm)\$ \$tf(3600)\$",
            "\$tf(a2x)\$ \$df(ff)\$",
            // No alarm set: the first commit's alarm formulas still show a date and a span
            "\$df(\"EEE hh:mma\", si(alarmd))\$ Next alarm \$tf(si(alarmd))\$",
            // The examples the formula editor offers
            *DateFormatFunction().examples.map { it.getFormula("df") }.toTypedArray())
        val texts = face.texts { it[0] in expectedTimes() }
        assertTrue(texts[0], texts[0] in expectedTimes())
        assertEquals(listOf("86400", "02:00 -1:30 1 hour",
            "err: Invalid date: a2x err: Invalid date format: ff"), texts.subList(1, 4))
        assertTrue(texts[4], texts[4].matches(Regex("\\w+ \\d\\d:\\d\\d[AP]M Next alarm \\d+ \\w+")))
        assertTrue(texts.drop(5).toString(), texts.drop(5).none { it.startsWith("err") })

        // An hour and five minutes later the drawn frame shows the new time
        advance(65 * 60_000L)
        val later = face.texts { it[0] in expectedTimes() }[0]
        assertTrue(later, later in expectedTimes())
    }
}
