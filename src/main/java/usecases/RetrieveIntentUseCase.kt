/*
 * Callable wrapper that fetches a Stripe setup intent by client secret.
 */
package usecases

import com.stripe.android.networking.StripeApiRepository

class RetrieveIntentUseCase(private val repository: StripeApiRepository) {
    suspend operator fun invoke(clientSecret: String) = repository.retrieveSetupIntent(clientSecret)
}
