// Stands in for Braintree's com.braintreepayments.api.PayPalDataCollector (paypal-data-collector,
// which reports to PayPal's risk servers). The device data it hands back is built from this device:
// a new correlation id with the app's package and the device's maker, model and Android version.
package com.braintreepayments.api

import android.content.Context
import android.os.Build
import org.json.JSONObject
import java.util.UUID

class PayPalDataCollector(private val braintreeClient: BraintreeClient) {

    fun collectDeviceData(context: Context, callback: PayPalDataCollectorCallback) {
        val deviceData = JSONObject()
            .put("correlation_id", UUID.randomUUID().toString().replace("-", ""))
            .put("app_id", context.packageName)
            .put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
            .put("os_version", Build.VERSION.RELEASE)
        callback.onResult(deviceData.toString(), null)
    }
}

fun interface PayPalDataCollectorCallback {
    fun onResult(deviceData: String?, error: Exception?)
}
