/*
 * Supplies PaymentMethodStreamSource objects for a dagger Factory. get takes a PaymentMethodRepo
 * from the wrapped provider and hands it to provide, which builds a new source on every call.
 */
package app.payment2;

import dagger.internal.Factory;
import payment.PaymentMethodRepo;
import javax.inject.Provider;

public final class ConfigFactory implements Factory {
    private final Provider provider;

    public ConfigFactory(Provider provider) {
        this.provider = provider;
    }

    public static ConfigFactory create(Provider provider) {
        return new ConfigFactory(provider);
    }

    public static PaymentMethodStreamSource provide(PaymentMethodRepo paymentMethodRepo) {
        PaymentMethodStreamSource instance = new PaymentMethodStreamSource(paymentMethodRepo);
        return instance;
    }

    @Override
    public PaymentMethodStreamSource get() {
        return provide((PaymentMethodRepo) provider.get());
    }
}
