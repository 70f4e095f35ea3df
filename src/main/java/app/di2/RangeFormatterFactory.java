/*
 * Dagger factory that builds a RangeFormatter by passing a DateFormatter to the DeliveryLayer
 * module's rangeFormatter method. The DateFormatter is taken from its provider at get time.
 * provideRangeFormatter throws if the module returns null. Nothing is cached, so each get asks
 * both the provider and the module again.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RangeFormatterFactory implements Factory<RangeFormatter> {

    private final DeliveryLayer module;

    private final Provider<DateFormatter> formatterProvider;

    public RangeFormatterFactory(DeliveryLayer module, Provider<DateFormatter> formatterProvider) {
        this.module = module;
        this.formatterProvider = formatterProvider;
    }

    public static RangeFormatterFactory create(DeliveryLayer module,
            Provider<DateFormatter> formatterProvider) {
        return new RangeFormatterFactory(module, formatterProvider);
    }

    public static RangeFormatter provideRangeFormatter(DeliveryLayer module, DateFormatter formatter) {
        return Preconditions.checkNotNullFromProvides(module.rangeFormatter(formatter));
    }

    @Override
    public RangeFormatter get() {
        return provideRangeFormatter(module, formatterProvider.get());
    }
}
