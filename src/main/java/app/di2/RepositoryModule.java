/*
 * Builds a new clock and date formatter on each call, using the default locale read at call time.
 */
package app.di2;

/**
 * Provides the clock of the repositories.
 */
public class RepositoryModule {

    public ClockSource getClockSource() {
        return new DeliveryLayer().clockSource();
    }

    public DateFormatter getDateFormatter() {
        return new DeliveryLayer().dateFormatter(getClockSource(), null, java.util.Locale.getDefault());
    }
}
