package paypal

import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalFlowStartedCallback
import com.braintreepayments.api.PayPalVaultRequest
import logging.Logger

/** What the PayPal account flow runs with: the host activity and the Braintree client token. */
class PaypalRequest(val activity: FragmentActivity, val clientToken: String)

/** Starts Braintree's PayPal vault flow (a browser switch); the nonce comes back through the activity's browser-switch result. */
class PaypalFlow(private val request: PaypalRequest) {
    fun start(activity: FragmentActivity, callback: PayPalFlowStartedCallback) {
        val braintreeClient = BraintreeClient(request.activity, request.clientToken)
        PayPalClient(activity, braintreeClient).tokenizePayPalAccount(activity, PayPalVaultRequest(), callback)
    }
}

/** Reports a PayPal flow that could not be started. */
class PaypalCallback : PayPalFlowStartedCallback {
    override fun onResult(error: Exception?) {
        if (error != null) Logger.warn(this, "Failed to start paypal flow", error)
    }
}
