package app.payment.stripe;

import inject.Factory;
import inject.Preconditions;

public abstract class ClientFactory implements Factory {
    public static PaymentLauncher create(StripeModule stripeModule, Loader loader) {
        // Throws if createStripeResultHandler returns null. Nothing is cached here.
        return (PaymentLauncher) Preconditions.checkNotNullFromProvides(stripeModule.createStripeResultHandler(loader));
    }
}
