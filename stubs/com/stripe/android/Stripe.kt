// Stands in for Stripe's com.stripe.android.Stripe (Stripe Android SDK, not served here).
// Confirming a setup intent or authenticating a payment would open Stripe's own screens; here the
// outcome is handed straight back to the fragment's onActivityResult, as Stripe's activity would.
// Setup intents for a SEPA debit account are refused, as Stripe's API refuses them, when the
// account holder's name or e-mail is missing or the IBAN fails its check digits.
// Otherwise nothing is confirmed: every intent ends in [confirmationStatus], which is RequiresPaymentMethod
// unless a test sets it (e.g. to Succeeded). A succeeded setup gets a new payment method id
// "pm_<type>_<last 4 digits>_<random>".
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.core.StripeError
import com.stripe.android.core.exception.InvalidRequestException
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import java.util.UUID

class Stripe(context: Context, val publishableKey: String) {

    fun confirmSetupIntent(fragment: Fragment, confirmSetupIntentParams: ConfirmSetupIntentParams) {
        val status = confirmationStatus
        val params = confirmSetupIntentParams.paymentMethodCreateParams
        params.refusedParam()?.let { param ->
            deliver(fragment, SETUP_REQUEST_CODE, confirmSetupIntentParams.clientSecret, status, null, param)
            return
        }
        val digits = params.card?.number ?: params.sepaDebit?.iban ?: ""
        val paymentMethodId = if (status == StripeIntent.Status.Succeeded) {
            "pm_${params.type}_${digits.filter { it.isLetterOrDigit() }.takeLast(4)}_${UUID.randomUUID().toString().take(8)}"
        } else {
            null
        }
        deliver(fragment, SETUP_REQUEST_CODE, confirmSetupIntentParams.clientSecret, status, paymentMethodId)
    }

    fun handleNextActionForPayment(fragment: Fragment, clientSecret: String) {
        deliver(fragment, PAYMENT_REQUEST_CODE, clientSecret, confirmationStatus, null)
    }

    fun isSetupResult(requestCode: Int, data: Intent?): Boolean = requestCode == SETUP_REQUEST_CODE && data != null

    fun isPaymentResult(requestCode: Int, data: Intent?): Boolean = requestCode == PAYMENT_REQUEST_CODE && data != null

    fun onSetupResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<SetupIntentResult>): Boolean {
        if (data == null || !isSetupResult(requestCode, data)) return false
        data.getStringExtra(EXTRA_ERROR_PARAM)?.let { param ->
            callback.onError(InvalidRequestException(StripeError("Invalid $param", param)))
            return true
        }
        callback.onSuccess(
            SetupIntentResult(SetupIntent(data.intentId(), data.clientSecret(), data.status(), data.paymentMethodId())),
        )
        return true
    }

    fun onPaymentResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<PaymentIntentResult>): Boolean {
        if (data == null || !isPaymentResult(requestCode, data)) return false
        callback.onSuccess(
            PaymentIntentResult(PaymentIntent(data.intentId(), data.clientSecret(), data.status(), data.paymentMethodId())),
        )
        return true
    }

    private fun deliver(
        fragment: Fragment,
        requestCode: Int,
        clientSecret: String,
        status: StripeIntent.Status,
        paymentMethodId: String?,
        errorParam: String? = null,
    ) {
        val data = Intent()
            .putExtra(EXTRA_CLIENT_SECRET, clientSecret)
            .putExtra(EXTRA_STATUS, status.name)
            .putExtra(EXTRA_PAYMENT_METHOD_ID, paymentMethodId)
            .putExtra(EXTRA_ERROR_PARAM, errorParam)
        Handler(Looper.getMainLooper()).post {
            @Suppress("DEPRECATION")
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, data)
        }
    }

    /** The parameter of a SEPA debit account that Stripe refuses, or null. */
    private fun PaymentMethodCreateParams.refusedParam(): String? {
        val sepa = sepaDebit ?: return null
        return when {
            billingDetails?.name.isNullOrBlank() -> "payment_method_data[billing_details][name]"
            billingDetails?.email?.matches(EMAIL) != true -> "payment_method_data[billing_details][email]"
            !isValidIban(sepa.iban) -> "payment_method_data[sepa_debit][iban]"
            else -> null
        }
    }

    /** ISO 13616: country letters, then the whole number, its first four characters moved last, is 1 modulo 97. */
    private fun isValidIban(iban: String): Boolean {
        val value = iban.filterNot { it == ' ' }.uppercase()
        if (value.length !in 15..34 || !value.all { it in 'A'..'Z' || it in '0'..'9' } || !value.take(2).all { it in 'A'..'Z' }) {
            return false
        }
        return (value.drop(4) + value.take(4)).fold(0) { remainder, char ->
            val digit = char.digitToInt(36)
            (remainder * (if (digit >= 10) 100 else 10) + digit) % 97
        } == 1
    }

    private fun Intent.clientSecret() = getStringExtra(EXTRA_CLIENT_SECRET)

    private fun Intent.intentId() = clientSecret()?.substringBefore("_secret")

    private fun Intent.status() = getStringExtra(EXTRA_STATUS)?.let { StripeIntent.Status.valueOf(it) }

    private fun Intent.paymentMethodId() = getStringExtra(EXTRA_PAYMENT_METHOD_ID)

    companion object {
        const val PAYMENT_REQUEST_CODE = 50000
        const val SETUP_REQUEST_CODE = 50001

        private const val EXTRA_CLIENT_SECRET = "stripe.client_secret"
        private const val EXTRA_STATUS = "stripe.status"
        private const val EXTRA_PAYMENT_METHOD_ID = "stripe.payment_method_id"
        private const val EXTRA_ERROR_PARAM = "stripe.error_param"
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** The status every confirmation and authentication ends in; a test may set it. */
        @JvmStatic
        var confirmationStatus: StripeIntent.Status = StripeIntent.Status.RequiresPaymentMethod
    }
}
