// Stands in for Braintree's com.braintreepayments.api.BraintreeClient (Braintree Android SDK 4.x,
// which needs Braintree's servers). It holds the client token and keeps the browser switch that a
// PayPal flow started for the host activity, in the app's preferences as the SDK does, until the
// activity asks for its result.
package com.braintreepayments.api

import android.content.Context
import androidx.fragment.app.FragmentActivity

class BraintreeClient(context: Context, internal val authorization: String) {

    /** The result of the browser switch started for [activity], once; null when none is pending. */
    fun deliverBrowserSwitchResult(activity: FragmentActivity): BrowserSwitchResult? {
        val preferences = preferences(activity)
        if (!preferences.contains(KEY_REQUEST_CODE)) return null
        val requestCode = preferences.getInt(KEY_REQUEST_CODE, 0)
        val authorization = preferences.getString(KEY_AUTHORIZATION, null)
        preferences.edit().remove(KEY_REQUEST_CODE).remove(KEY_AUTHORIZATION).apply()
        val status = if (PayPalClient.approved) BrowserSwitchResult.STATUS_SUCCESS else BrowserSwitchResult.STATUS_CANCELED
        return BrowserSwitchResult(status, requestCode, authorization)
    }

    internal fun startBrowserSwitch(activity: FragmentActivity, requestCode: Int) {
        preferences(activity).edit()
            .putInt(KEY_REQUEST_CODE, requestCode)
            .putString(KEY_AUTHORIZATION, authorization)
            .apply()
    }

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences("com.braintreepayments.api.browserswitch", Context.MODE_PRIVATE)

    private companion object {
        const val KEY_REQUEST_CODE = "request_code"
        const val KEY_AUTHORIZATION = "authorization"
    }
}
