package app.di2;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Supplies the current time and zone
 */
public interface ClockSource {

    Instant now();

    /**
     * localNow carries no zone; pair it with getZone() when an absolute instant is needed.
     */
    LocalDateTime localNow();

    ZoneId getZone();
}
