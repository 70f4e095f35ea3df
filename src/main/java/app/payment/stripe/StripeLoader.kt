/*
 * Creates Stripe clients and sets Stripe's global publishable key from the key it was given. load
 * sets the key on each call, then builds a client from the stored configuration. refresh does the
 * same setup without building a client, and fails instead when the key is blank.
 */
package app.payment.stripe

import android.content.Context
import bootstrap.BootstrapRepository
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import outcome.Result2

class StripeLoader(
    private val context: Context,
    private val stripePublishableKey: String,
    private val bootstrapRepo: BootstrapRepository,
) : Loader, Refresher {

    override suspend fun load(): Any? {
        PaymentConfiguration.init(context, stripePublishableKey)
        return Stripe(context, PaymentConfiguration.getInstance(context).publishableKey)
    }

    override suspend fun refresh(): Result2<Unit, ValidationResult> =
        if (stripePublishableKey.isBlank()) {
            Result2.Failure(ValidationResult.GenericResult.instance)
        } else {
            PaymentConfiguration.init(context, stripePublishableKey)
            Result2.Success(Unit)
        }
}
