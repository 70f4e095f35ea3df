/*
 * Dagger Factory that yields the module's getRideId() string, throwing NullPointerException on
 * null. AppComponentImpl caches it, exposes it through getApiKey and passes it to
 * ProductAvailabilityContract and RideStoreFactory.
 */
package app.di.core;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class StringProvider implements Factory {
    private final RideStatusKnotFactory module;

    public StringProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static String provideStringValue(RideStatusKnotFactory rideStatusKnotFactory) {
        return (String) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.getRideId());
    }

    public static StringProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new StringProvider(rideStatusKnotFactory);
    }

    @Override
    public String get() {
        return provideStringValue(this.module);
    }
}
