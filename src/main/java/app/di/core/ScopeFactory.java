/*
 * create() returns one shared factory, held by a nested class that the JVM initialises lazily and
 * once, on first use. get(), by contrast, builds a new RideViewModel on every call.
 */
package app.di.core;

import dagger.internal.Factory;

public final class ScopeFactory implements Factory {

    private static abstract class Holder {
        private static final ScopeFactory instance = new ScopeFactory();

        static ScopeFactory getInstance() {
            return instance;
        }
    }

    public static ScopeFactory create() {
        return Holder.getInstance();
    }

    public static RideViewModel createRideViewModel() {
        return new RideViewModel();
    }

    @Override
    public RideViewModel get() {
        return createRideViewModel();
    }
}
