/*
 * Supplies PaypalPurchaseAction objects for a dagger Factory. get takes a SuspendTask from the
 * wrapped provider and passes it to provide.
 */
package app.payment2;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WrapperFactory implements Factory {
    private final Provider provider;

    public WrapperFactory(Provider provider) {
        this.provider = provider;
    }

    public static WrapperFactory create(Provider provider) {
        return new WrapperFactory(provider);
    }

    public static PaypalPurchaseAction provide(SuspendTask suspendTask) {
        PaypalPurchaseAction instance = new PaypalPurchaseAction(suspendTask);
        return instance;
    }

    @Override
    public PaypalPurchaseAction get() {
        // Each call builds a new action; the provider must yield a SuspendTask or the cast throws
        // ClassCastException.
        return provide((SuspendTask) provider.get());
    }
}
