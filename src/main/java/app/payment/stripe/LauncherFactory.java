/*
 * Static helper that asks StripeModule.createStripeAction for a Loader from a Context, a
 * BootstrapRepository and a key string. A null result throws NullPointerException; the Loader can
 * then be passed to ClientFactory.create.
 */
package app.payment.stripe;

import android.content.Context;

import bootstrap.BootstrapRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LauncherFactory implements Factory {
    public static Loader create(StripeModule stripeModule, Context context, BootstrapRepository bootstrapRepository, String key) {
        return (Loader) Preconditions.checkNotNullFromProvides(stripeModule.createStripeAction(context, bootstrapRepository, key));
    }
}
