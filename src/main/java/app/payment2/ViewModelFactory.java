/*
 * Supplies PreferredPaymentMethodResolver objects for a dagger Factory. get takes a
 * PaymentMethodStore from the wrapped provider and passes it to provide, which constructs a new
 * resolver on every call.
 */
package app.payment2;

import dagger.internal.Factory;
import payment.PaymentMethodStore;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory {
    private final Provider provider;

    public ViewModelFactory(Provider provider) {
        this.provider = provider;
    }

    public static ViewModelFactory create(Provider provider) {
        return new ViewModelFactory(provider);
    }

    public static PreferredPaymentMethodResolver provide(PaymentMethodStore preferredPaymentMethodRepository) {
        PreferredPaymentMethodResolver instance = new PreferredPaymentMethodResolver(preferredPaymentMethodRepository);
        return instance;
    }

    @Override
    public PreferredPaymentMethodResolver get() {
        // The provider must yield a PaymentMethodStore; any other type makes this cast throw
        // ClassCastException.
        return provide((PaymentMethodStore) provider.get());
    }
}
