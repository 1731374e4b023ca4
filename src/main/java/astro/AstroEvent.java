package astro;

import androidx.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * A sky event between two times; an instant event (a rise, a transit) starts and ends at the same
 * time. Both are null when the event does not happen in the period calculated (polar day or night,
 * a day without moonrise).
 */
public class AstroEvent {
    @Nullable
    private final DateTime start;
    @Nullable
    private final DateTime end;

    public AstroEvent(@Nullable DateTime start, @Nullable DateTime end) {
        this.start = start;
        this.end = end;
    }

    @Nullable
    public DateTime getStart() {
        return start;
    }

    @Nullable
    public DateTime getEnd() {
        return end;
    }
}
