/*
 * Wires the Stripe pieces together: a StripeLoader built from the context, publishable key and
 * bootstrap repository, and a PaymentLauncherImpl wrapped around that loader.
 */
package app.payment.stripe

import android.content.Context
import bootstrap.BootstrapRepository

class StripeModule {
    fun createStripeAction(context: Context, bootstrapRepo: BootstrapRepository, stripePublishableKey: String): Loader {
        return StripeLoader(context, stripePublishableKey, bootstrapRepo)
    }
    fun createStripeResultHandler(getStripeAction: Loader): PaymentLauncher {
        return PaymentLauncherImpl(getStripeAction)
    }
}
