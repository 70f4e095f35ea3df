/*
 * An immutable pair of host activity and client token, compared by value.
 */
package paypal2

import androidx.fragment.app.FragmentActivity

data class TryCompletePaypalFlow(
    val hostActivity: FragmentActivity,
    val clientToken: String,
)
