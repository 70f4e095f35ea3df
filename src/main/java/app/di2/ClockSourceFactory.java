/*
 * Dagger factory that supplies a ClockSource by asking the DeliveryLayer module on every get call.
 * provideClockSource throws if the module returns null, so a null clock never reaches injection.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClockSourceFactory implements Factory<ClockSource> {

    private final DeliveryLayer module;

    public ClockSourceFactory(DeliveryLayer module) {
        this.module = module;
    }

    public static ClockSourceFactory create(DeliveryLayer module) {
        return new ClockSourceFactory(module);
    }

    public static ClockSource provideClockSource(DeliveryLayer module) {
        return Preconditions.checkNotNullFromProvides(module.clockSource());
    }

    @Override
    public ClockSource get() {
        return provideClockSource(module);
    }
}
