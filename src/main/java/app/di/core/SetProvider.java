/*
 * Dagger Factory that turns a Set from its source provider into a Knot via the module's
 * createKnot. The set is fetched on each get(); AppComponentImpl caches the result, so createKnot
 * gets the thirteen-provider set on the first get. A null Knot throws NullPointerException.
 */
package app.di.core;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import knot.Knot;

import dagger.internal.Provider;

import java.util.Set;

public final class SetProvider implements Factory {
    private final RideStatusKnotFactory module;
    private final Provider source;

    public SetProvider(RideStatusKnotFactory rideStatusKnotFactory, Provider provider) {
        this.module = rideStatusKnotFactory;
        this.source = provider;
    }

    public static SetProvider create(RideStatusKnotFactory rideStatusKnotFactory, Provider provider) {
        return new SetProvider(rideStatusKnotFactory, provider);
    }

    public static Knot provideCollection(RideStatusKnotFactory rideStatusKnotFactory, Set set) {
        return (Knot) Preconditions.checkNotNullFromProvides(rideStatusKnotFactory.createKnot(set));
    }

    @Override
    public Knot get() {
        return provideCollection(this.module, (Set) this.source.get());
    }
}
