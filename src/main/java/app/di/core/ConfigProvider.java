package app.di.core;

import config.AppConfig;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ConfigProvider implements Factory {
    private final RideStatusKnotFactory module;

    public ConfigProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static AppConfig provideConfig(RideStatusKnotFactory rideStatusKnotFactory) {
        // The value comes from getRideMode and backs AppComponent.getConfig. Null throws.
        return (AppConfig) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.getRideMode());
    }

    public static ConfigProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new ConfigProvider(rideStatusKnotFactory);
    }

    @Override
    public AppConfig get() {
        // Each get() asks the module again. AppComponentImpl caches the first value.
        return provideConfig(this.module);
    }
}
