/*
 * Dagger factory that produces a ZonedTimeState by passing a ClockSource to the DeliveryLayer
 * module's zonedState method. The ClockSource is pulled from its provider on every get.
 * provideZonedState throws if the module returns null. Because no result is kept, repeated get
 * calls ask the module each time.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ZonedStateFactory implements Factory<ZonedTimeState> {

    private final DeliveryLayer module;

    private final Provider<ClockSource> clockSourceProvider;

    public ZonedStateFactory(DeliveryLayer module, Provider<ClockSource> clockSourceProvider) {
        this.module = module;
        this.clockSourceProvider = clockSourceProvider;
    }

    public static ZonedStateFactory create(DeliveryLayer module,
            Provider<ClockSource> clockSourceProvider) {
        return new ZonedStateFactory(module, clockSourceProvider);
    }

    public static ZonedTimeState provideZonedState(DeliveryLayer module, ClockSource clockSource) {
        return Preconditions.checkNotNullFromProvides(module.zonedState(clockSource));
    }

    @Override
    public ZonedTimeState get() {
        return provideZonedState(module, clockSourceProvider.get());
    }
}
