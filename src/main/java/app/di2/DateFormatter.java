/*
 * Declares formatting a LocalDate or an Instant, in a given zone, into a CharSequence. The nested
 * DateFormatStyle enum passes one of eleven styles with each call.
 */
package app.di2;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Pertains to date / time formatting
 */
public interface DateFormatter {

    CharSequence formatDate(LocalDate date, ZoneId zone, DateFormatStyle style);

    CharSequence formatInstant(Instant instant, ZoneId zone, DateFormatStyle style);

    enum DateFormatStyle {
        DAY,
        TIME,
        DAY_MONTH,
        DAY_TIME,
        DAY_SHORT_TIME,
        DAY_SHORT,
        DATE_SHORT,
        DATE_MEDIUM,
        DATE_SHORT_OR_TODAY,
        DATE_TIME,
        MONTH_YEAR
    }
}
