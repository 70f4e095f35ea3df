/*
 * Dagger Factory that yields the module's createStatusQuery() as a CoroutineScope, throwing
 * NullPointerException on null. AppComponentImpl caches it, so that one scope is exposed by
 * getAppScope and reused by the session and repository factories.
 */
package app.di.core;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ScopeProvider implements Factory {
    private final RideStatusKnotFactory module;

    public ScopeProvider(RideStatusKnotFactory rideStatusKnotFactory) {
        this.module = rideStatusKnotFactory;
    }

    public static CoroutineScope provideScope(RideStatusKnotFactory rideStatusKnotFactory) {
        return (CoroutineScope) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.createStatusQuery());
    }

    public static ScopeProvider create(RideStatusKnotFactory rideStatusKnotFactory) {
        return new ScopeProvider(rideStatusKnotFactory);
    }

    @Override
    public CoroutineScope get() {
        return provideScope(this.module);
    }
}
