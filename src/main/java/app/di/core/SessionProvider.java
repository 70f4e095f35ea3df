/*
 * Dagger Factory that passes a CoroutineScope to the module's startStatusSync and returns the
 * StateFlow it gives back. A null result throws NullPointerException. AppComponentImpl caches the
 * flow and shares it with four downstream factories.
 */
package app.di.core;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.StateFlow;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

public final class SessionProvider implements Factory {
    private final RideStatusKnotFactory module;
    private final Provider source;

    public SessionProvider(RideStatusKnotFactory rideStatusKnotFactory, Provider provider) {
        this.module = rideStatusKnotFactory;
        this.source = provider;
    }

    public static SessionProvider create(RideStatusKnotFactory rideStatusKnotFactory, Provider provider) {
        return new SessionProvider(rideStatusKnotFactory, provider);
    }

    public static StateFlow provideSession(RideStatusKnotFactory rideStatusKnotFactory, CoroutineScope coroutineScope) {
        return (StateFlow) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.startStatusSync(coroutineScope));
    }

    /**
     * The scope is read from the source provider at get() time, not at construction, so the source
     * only needs to be ready when the flow is first requested.
     */
    @Override
    public StateFlow get() {
        return provideSession(this.module, (CoroutineScope) this.source.get());
    }
}
