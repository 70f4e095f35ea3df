/*
 * Supplies PaypalClientTokenService objects for a dagger Factory. get takes a CombinedApi from the
 * wrapped provider and passes it to provide.
 */
package app.payment2;

import app.api.CombinedApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory {
    private final Provider provider;

    public RepositoryFactory(Provider provider) {
        this.provider = provider;
    }

    public static RepositoryFactory create(Provider provider) {
        return new RepositoryFactory(provider);
    }

    public static PaypalClientTokenService provide(CombinedApi combinedApi) {
        PaypalClientTokenService instance = new PaypalClientTokenService(combinedApi);
        return instance;
    }

    @Override
    public PaypalClientTokenService get() {
        // Nothing is cached, so each injection point gets its own service built on the provider's
        // current CombinedApi.
        return provide((CombinedApi) provider.get());
    }
}
