// Stands in for Stripe's com.stripe.android.SetupIntentResult (Stripe Android SDK, not served here).
package com.stripe.android

import com.stripe.android.model.SetupIntent

data class SetupIntentResult(val intent: SetupIntent)
