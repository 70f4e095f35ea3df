/*
 * Dagger Factory that yields the module's getDisposables() as a CompositeDisposable. Each get()
 * calls the module again, and a null result throws NullPointerException through
 * checkNotNullFromProvides. AppComponentImpl wraps it in DoubleCheck, so it is computed once
 * there.
 */
package app.di.core;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class ServiceProvider implements Factory {
    private final RideStatusKnotFactory module;

    public ServiceProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static ServiceProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new ServiceProvider(rideStatusKnotFactory);
    }

    public static CompositeDisposable provideService(RideStatusKnotFactory rideStatusKnotFactory) {
        return (CompositeDisposable) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.getDisposables());
    }

    @Override
    public CompositeDisposable get() {
        return provideService(this.module);
    }
}
