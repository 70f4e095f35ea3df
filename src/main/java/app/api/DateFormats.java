/*
 * Exposes one shared ISO_LOCAL_DATE formatter (year-month-day, no time or zone); DateTimeFormatter
 * is immutable, so one instance can serve every caller.
 */
package app.api;

import java.time.format.DateTimeFormatter;

public abstract class DateFormats {
    private static final DateTimeFormatter isoDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;

    public static final DateTimeFormatter getIsoDateFormatter() {
        return isoDateFormatter;
    }
}
