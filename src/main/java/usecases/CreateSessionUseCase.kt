/*
 * Callable wrapper that creates a Stripe Financial Connections session for a client secret.
 */
package usecases

import com.stripe.android.networking.StripeApiRepository

class CreateSessionUseCase(private val repository: StripeApiRepository) {
    suspend operator fun invoke(clientSecret: String) = repository.createFinancialConnectionsSession(clientSecret)
}
