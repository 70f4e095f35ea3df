// Stands in for Braintree's com.braintreepayments.api.BrowserSwitchResult (browser-switch library):
// the outcome of a browser switch as the host activity gets it back, with the request code the
// switch was started under.
package com.braintreepayments.api

class BrowserSwitchResult internal constructor(
    internal val status: Int,
    val requestCode: Int,
    internal val authorization: String?,
) {
    internal companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_CANCELED = 2
    }
}
