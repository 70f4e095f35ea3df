/*
 * Supplies PaymentMethodFetcher objects for a dagger Factory. get takes a PaymentMethodRepo from
 * the wrapped provider and passes it to provide.
 */
package app.payment2;

import dagger.internal.Factory;
import payment.PaymentMethodRepo;
import javax.inject.Provider;

public final class ClientFactory implements Factory {
    private final Provider provider;

    public ClientFactory(Provider provider) {
        this.provider = provider;
    }

    public static ClientFactory create(Provider provider) {
        return new ClientFactory(provider);
    }

    public static PaymentMethodFetcher provide(PaymentMethodRepo paymentMethodRepo) {
        PaymentMethodFetcher instance = new PaymentMethodFetcher(paymentMethodRepo);
        return instance;
    }

    @Override
    public PaymentMethodFetcher get() {
        // No instance is cached, so every call builds a new fetcher around whatever repo the
        // provider currently returns.
        return provide((PaymentMethodRepo) provider.get());
    }
}
