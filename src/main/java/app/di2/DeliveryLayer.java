/*
 * Builds the date-time services: a clock that reads the system clock and default zone, a formatter
 * that renders dates and instants per DateFormatStyle in one locale, a range formatter built on
 * that formatter, and an observable zoned-time state seeded from the clock. The clock is meant to
 * be created first and passed into dateFormatter and zonedState, and the formatter into
 * rangeFormatter, so every piece reads the same time source. Each method returns a new instance;
 * nothing is cached between calls.
 */
package app.di2;

import android.content.Context;
import android.text.format.DateUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.ranges.ClosedRange;
import nh.w_2;

/**
 * Provides the clock, the date and range formatters and the zoned time state.
 */
public class DeliveryLayer {

    /**
     * Holds no state: each call reads the system clock, and the zone is looked up on every call,
     * so a change of the device's default zone shows up at once.
     */
    public ClockSource clockSource() {
        return new ClockSource() {
            @Override
            public Instant now() {
                return Instant.now();
            }

            @Override
            public LocalDateTime localNow() {
                return LocalDateTime.now(getZone());
            }

            @Override
            public ZoneId getZone() {
                return ZoneId.systemDefault();
            }
        };
    }

    public DateFormatter dateFormatter(ClockSource clockSource, Context context, Locale locale) {
        return new DateFormatter() {
            @Override
            public CharSequence formatDate(LocalDate date, ZoneId zone, DateFormatStyle style) {
                // A date is formatted as its first moment in the zone, so patterns with time
                // fields, such as TIME, format that moment instead of failing on a date that has
                // no time.
                return format(date.atStartOfDay(zone), style);
            }

            @Override
            public CharSequence formatInstant(Instant instant, ZoneId zone, DateFormatStyle style) {
                return format(instant.atZone(zone), style);
            }

            private CharSequence format(ZonedDateTime dateTime, DateFormatStyle style) {
                // DATE_SHORT_OR_TODAY on a date equal to today's date in the value's own zone
                // returns the platform's relative-day text for now, its localized word for today;
                // any other date falls through to the short localized date.
                if (style == DateFormatStyle.DATE_SHORT_OR_TODAY
                        && dateTime.toLocalDate().equals(clockSource.now().atZone(dateTime.getZone()).toLocalDate())) {
                    long now = clockSource.now().toEpochMilli();
                    return DateUtils.getRelativeTimeSpanString(now, now, DateUtils.DAY_IN_MILLIS);
                }
                // withLocale makes both the fixed patterns and the localized styles use the
                // injected locale for weekday and month names; the style chosen below decides the
                // pattern.
                return formatter(style).withLocale(locale).format(dateTime);
            }

            private DateTimeFormatter formatter(DateFormatStyle style) {
                switch (style) {
                    case DAY:
                        return DateTimeFormatter.ofPattern("EEEE");
                    case TIME:
                        return DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
                    case DAY_MONTH:
                        return DateTimeFormatter.ofPattern("d MMMM");
                    case DAY_TIME:
                        // Fixed patterns such as this one keep a 24-hour clock and this field
                        // order in every locale; only the names are translated.
                        return DateTimeFormatter.ofPattern("EEEE HH:mm");
                    case DAY_SHORT_TIME:
                        return DateTimeFormatter.ofPattern("EEE HH:mm");
                    case DAY_SHORT:
                        return DateTimeFormatter.ofPattern("EEE");
                    case DATE_SHORT:
                    case DATE_SHORT_OR_TODAY:
                        // Both short-date styles share one pattern; only the today check above
                        // tells them apart.
                        return DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
                    case DATE_MEDIUM:
                        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
                    case DATE_TIME:
                        return DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT);
                    default:
                        return DateTimeFormatter.ofPattern("MMMM yyyy");
                }
            }
        };
    }

    public RangeFormatter rangeFormatter(DateFormatter formatter) {
        // Joins start and end with an en dash, the start as weekday plus time and the end as time
        // only; for example, Monday 09:00 to 10:30 reads Monday 09:00 – 10:30 in a 24-hour locale,
        // and a range that ends on a later day still shows only the end's time.
        return (range, zone) -> formatBound(formatter, range.getStart(), zone, DateFormatter.DateFormatStyle.DAY_TIME)
                + " – " + formatBound(formatter, range.getEndInclusive(), zone, DateFormatter.DateFormatStyle.TIME);
    }

    /**
     * Dispatches on the bound's runtime type because the range's bounds arrive here untyped.
     */
    private static CharSequence formatBound(DateFormatter formatter, Object bound, ZoneId zone,
            DateFormatter.DateFormatStyle style) {
        if (bound instanceof Instant) {
            return formatter.formatInstant((Instant) bound, zone, style);
        }
        if (bound instanceof ZonedDateTime) {
            // A zoned bound is shown in the requested zone rather than its own, because it is
            // reduced to an instant and then re-zoned.
            return formatter.formatInstant(((ZonedDateTime) bound).toInstant(), zone, style);
        }
        if (bound instanceof LocalDate) {
            // Date-only bounds ignore the requested style and use DATE_SHORT, since they have no
            // time to show.
            return formatter.formatDate((LocalDate) bound, zone, DateFormatter.DateFormatStyle.DATE_SHORT);
        }
        // Any other type falls back to its string form; a null bound gives the text null.
        return String.valueOf(bound);
    }

    /**
     * Each call makes its own subject, so callers must share one returned state to see each
     * other's updates.
     */
    public ZonedTimeState zonedState(ClockSource clockSource) {
        // The BehaviorSubject replays its latest value to each new subscriber, so the flow always
        // has a current time; it starts at the clock's now in the clock's zone when the state is
        // created.
        BehaviorSubject<ZonedDateTime> subject =
                BehaviorSubject.createDefault(clockSource.now().atZone(clockSource.getZone()));
        return new ZonedTimeState() {
            @Override
            public void setZonedTime(ZonedDateTime zonedTime) {
                // Each set replaces the replayed value and is emitted to current subscribers.
                subject.onNext(zonedTime);
            }

            @Override
            public Observable getZonedTimeFlow() {
                return subject;
            }
        };
    }

    public w_2 zonedTime(ZonedTimeState state) {
        return new w_2(state);
    }
}
