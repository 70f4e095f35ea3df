// Stands in for Braintree's com.braintreepayments.api.PayPalClient (Braintree Android SDK 4.x,
// which needs PayPal's and Braintree's servers). Vaulting an account starts a browser switch under
// request code 13591; when the user is back, the switch's result becomes an account nonce. The user
// approves nothing here: every switch ends cancelled unless a test sets [approved].
package com.braintreepayments.api

import androidx.fragment.app.FragmentActivity
import java.util.UUID

class PayPalClient(private val braintreeClient: BraintreeClient) {

    constructor(activity: FragmentActivity, braintreeClient: BraintreeClient) : this(braintreeClient)

    fun tokenizePayPalAccount(activity: FragmentActivity, payPalRequest: PayPalVaultRequest, callback: PayPalFlowStartedCallback) {
        braintreeClient.startBrowserSwitch(activity, PAYPAL_REQUEST_CODE)
        callback.onResult(null)
    }

    fun onBrowserSwitchResult(browserSwitchResult: BrowserSwitchResult, callback: PayPalBrowserSwitchResultCallback) {
        when {
            browserSwitchResult.status == BrowserSwitchResult.STATUS_CANCELED ->
                callback.onResult(null, UserCanceledException("User canceled PayPal."))
            browserSwitchResult.authorization != braintreeClient.authorization ->
                callback.onResult(null, IllegalStateException("The browser switch was started with another client token"))
            else -> callback.onResult(PayPalAccountNonce("paypal_nonce_${UUID.randomUUID()}"), null)
        }
    }

    companion object {
        private const val PAYPAL_REQUEST_CODE = 13591

        /** Whether the user approves the PayPal account in the browser; false unless a test sets it. */
        @JvmStatic
        var approved: Boolean = false
    }
}

fun interface PayPalFlowStartedCallback {
    fun onResult(error: Exception?)
}

fun interface PayPalBrowserSwitchResultCallback {
    fun onResult(payPalAccountNonce: PayPalAccountNonce?, error: Exception?)
}

/** The nonce of an approved PayPal account, to be exchanged at the app's backend. */
class PayPalAccountNonce internal constructor(val string: String)

/** A request to vault (save) a PayPal account for later payments. */
class PayPalVaultRequest

class UserCanceledException internal constructor(message: String) : Exception(message)
