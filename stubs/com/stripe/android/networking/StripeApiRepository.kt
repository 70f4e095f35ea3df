// Stands in for Stripe's com.stripe.android.networking.StripeApiRepository (Stripe Android SDK, not
// served here): the Financial Connections session for a setup intent and the intent itself. Nothing
// reaches Stripe; an intent ends in Stripe.confirmationStatus (not confirmed unless a test sets it).
package com.stripe.android.networking

import analytics.AnalyticsRequestExecutor
import android.content.Context
import com.stripe.android.Stripe
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import identity.Id
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class StripeApiRepository(
    context: Context,
    private val publishableKeyProvider: () -> String,
    private val workContext: CoroutineContext,
    productUsageTokens: Set<String>,
    paymentAnalyticsRequestFactory: PaymentAnalyticsRequestFactory,
    analyticsRequestExecutor: AnalyticsRequestExecutor,
    id: Id,
) {
    data class FinancialConnectionsSession(val id: String, val clientSecret: String)

    private val attached = mutableMapOf<String, String>()

    fun createFinancialConnectionsSession(clientSecret: String): FinancialConnectionsSession {
        check(publishableKeyProvider().isNotBlank()) { "No publishable key" }
        val id = "fcsess_${UUID.randomUUID().toString().take(8)}"
        return FinancialConnectionsSession(id, "${id}_secret_${clientSecret.substringBefore("_secret")}")
    }

    fun attachFinancialConnectionsSession(clientSecret: String, sessionId: String): SetupIntent {
        attached[clientSecret] = sessionId
        return retrieveSetupIntent(clientSecret)
    }

    fun retrieveSetupIntent(clientSecret: String): SetupIntent {
        val status = Stripe.confirmationStatus
        val paymentMethodId = attached[clientSecret]
            ?.takeIf { status == StripeIntent.Status.Succeeded }
            ?.let { "pm_sepa_debit_${it.takeLast(4)}_${UUID.randomUUID().toString().take(8)}" }
        return SetupIntent(clientSecret.substringBefore("_secret"), clientSecret, status, paymentMethodId)
    }
}
