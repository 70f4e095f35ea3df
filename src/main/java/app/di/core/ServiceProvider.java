package app.di.core;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import service.Service;

public final class ServiceProvider implements Factory {
    private final RideStatusKnotFactory module;

    public ServiceProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static ServiceProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new ServiceProvider(rideStatusKnotFactory);
    }

    public static Service provideService(RideStatusKnotFactory rideStatusKnotFactory) {
        // Throws if getDisposables returns null.
        return (Service) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.getDisposables());
    }

    @Override
    public Service get() {
        // Each get() asks the module again. AppComponentImpl caches the result with DoubleCheck.
        return provideService(this.module);
    }
}
