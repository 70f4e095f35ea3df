/*
 * Dagger Factory that yields the module's createSignaler() as an ErrorHandler, throwing
 * NullPointerException on null. AppComponentImpl caches it, so DismissEvent, StoreRepository,
 * RideRepositoryFactory and RideViewModelFactory share one instance.
 */
package app.di.core;

import signal.ErrorHandler;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class StoreProvider implements Factory {
    private final RideStatusKnotFactory module;

    public StoreProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static ErrorHandler provideStore(RideStatusKnotFactory rideStatusKnotFactory) {
        return (ErrorHandler) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.createSignaler());
    }

    public static StoreProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new StoreProvider(rideStatusKnotFactory);
    }

    @Override
    public ErrorHandler get() {
        return provideStore(this.module);
    }
}
