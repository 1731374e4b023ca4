package converters

import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Joda-Time values in java.time terms.
 */
object JodaTimeConverter {

    /**
     * The same instant in the same time zone
     */
    @JvmStatic
    fun toZonedDateTime(date: DateTime): ZonedDateTime =
        ZonedDateTime.ofInstant(Instant.ofEpochMilli(date.millis), ZoneId.of(date.zone.id))

    /**
     * Milliseconds since the epoch
     */
    @JvmStatic
    fun toMillis(date: DateTime): Long = date.millis

    /**
     * The current instant, by Joda-Time's clock
     */
    @JvmStatic
    fun currentInstant(): Instant = Instant.ofEpochMilli(DateTimeUtils.currentTimeMillis())
}
