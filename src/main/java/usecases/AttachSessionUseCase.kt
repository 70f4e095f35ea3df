/*
 * Callable wrapper that attaches a Stripe Financial Connections session by client secret and
 * session id.
 */
package usecases

import com.stripe.android.networking.StripeApiRepository

class AttachSessionUseCase(private val repository: StripeApiRepository) {
    suspend operator fun invoke(clientSecret: String, sessionId: String) =
        repository.attachFinancialConnectionsSession(clientSecret, sessionId)
}
