/*
 * Dagger factory for w_2. get takes a ZonedTimeState, the type ZonedStateFactory supplies, from
 * its provider and hands it to module.zonedTime. provideZonedTime throws if that returns null. No
 * instance is cached between calls.
 */
package app.di2;

import nh.w_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ZonedTimeFactory implements Factory<w_2> {

    private final DeliveryLayer module;

    private final Provider<ZonedTimeState> zonedStateProvider;

    public ZonedTimeFactory(DeliveryLayer module, Provider<ZonedTimeState> zonedStateProvider) {
        this.module = module;
        this.zonedStateProvider = zonedStateProvider;
    }

    public static ZonedTimeFactory create(DeliveryLayer module,
            Provider<ZonedTimeState> zonedStateProvider) {
        return new ZonedTimeFactory(module, zonedStateProvider);
    }

    public static w_2 provideZonedTime(DeliveryLayer module, ZonedTimeState state) {
        return Preconditions.checkNotNullFromProvides(module.zonedTime(state));
    }

    @Override
    public w_2 get() {
        return provideZonedTime(module, zonedStateProvider.get());
    }
}
