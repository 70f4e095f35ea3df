/*
 * Dagger Factory that yields the module's getRideMode() as a RideFilterType. get() calls the
 * module every time, and AppComponentImpl wraps this factory in DoubleCheck so that getConfig sees
 * one value. A null from the module throws NullPointerException through checkNotNullFromProvides.
 */
package app.di.core;

import ride.RideFilterType;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ConfigProvider implements Factory {
    private final RideStatusKnotFactory module;

    public ConfigProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static RideFilterType provideConfig(RideStatusKnotFactory rideStatusKnotFactory) {
        return (RideFilterType) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.getRideMode());
    }

    public static ConfigProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new ConfigProvider(rideStatusKnotFactory);
    }

    @Override
    public RideFilterType get() {
        return provideConfig(this.module);
    }
}
