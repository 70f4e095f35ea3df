/*
 * Supplies BootstrapPaymentChecker objects for a dagger Factory. get pulls a BootstrapRepository
 * from the wrapped provider and passes it to provide, which builds a new checker each time.
 */
package app.payment2;

import bootstrap.BootstrapRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory {
    private final Provider provider;

    public ServiceFactory(Provider provider) {
        this.provider = provider;
    }

    public static ServiceFactory create(Provider provider) {
        return new ServiceFactory(provider);
    }

    public static BootstrapPaymentChecker provide(BootstrapRepository bootstrapRepository) {
        BootstrapPaymentChecker instance = new BootstrapPaymentChecker(bootstrapRepository);
        return instance;
    }

    @Override
    public BootstrapPaymentChecker get() {
        // The cast throws ClassCastException if the provider yields something other than a
        // BootstrapRepository.
        return provide((BootstrapRepository) provider.get());
    }
}
