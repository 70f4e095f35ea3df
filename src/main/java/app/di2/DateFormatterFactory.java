/*
 * Dagger factory that produces a DateFormatter from the DeliveryLayer module, given a ClockSource,
 * an Android Context and a Locale. get pulls one value from each provider, in the order clock,
 * context, locale, and hands them to provideDateFormatter. That method calls the module and throws
 * if it returns null. The static create and provideDateFormatter let callers build the factory or
 * invoke the module directly without an instance.
 */
package app.di2;

import android.content.Context;

import java.util.Locale;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DateFormatterFactory implements Factory<DateFormatter> {

    private final DeliveryLayer module;

    private final Provider<ClockSource> clockProvider;

    private final Provider<Context> contextProvider;

    private final Provider<Locale> localeProvider;

    public DateFormatterFactory(DeliveryLayer module,
            Provider<ClockSource> clockProvider, Provider<Context> contextProvider,
            Provider<Locale> localeProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
        this.contextProvider = contextProvider;
        this.localeProvider = localeProvider;
    }

    public static DateFormatterFactory create(DeliveryLayer module,
            Provider<ClockSource> clockProvider, Provider<Context> contextProvider,
            Provider<Locale> localeProvider) {
        return new DateFormatterFactory(module, clockProvider, contextProvider, localeProvider);
    }

    public static DateFormatter provideDateFormatter(DeliveryLayer module, ClockSource clockSource,
            Context context, Locale locale) {
        return Preconditions.checkNotNullFromProvides(module.dateFormatter(clockSource, context, locale));
    }

    @Override
    public DateFormatter get() {
        // module.dateFormatter runs on every get; nothing here caches the result.
        return provideDateFormatter(module, clockProvider.get(), contextProvider.get(), localeProvider.get());
    }
}
