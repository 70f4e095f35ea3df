/*
 * Static helper that asks StripeModule for a PaymentLauncher built from a Loader, throwing
 * NullPointerException if the module returns null.
 */
package app.payment.stripe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ClientFactory implements Factory {
    public static PaymentLauncher create(StripeModule stripeModule, Loader loader) {
        return (PaymentLauncher) Preconditions.checkNotNullFromProvides(stripeModule.createStripeResultHandler(loader));
    }
}
