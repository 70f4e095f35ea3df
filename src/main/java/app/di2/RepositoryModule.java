package app.di2;

/**
 * Provides the clock of the repositories.
 */
public class RepositoryModule {

    public ClockSource getClockSource() {
        return new DeliveryLayer().clockSource();
    }
}
