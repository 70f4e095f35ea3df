package paypal2

import androidx.fragment.app.FragmentActivity
import text.UiText

sealed interface PaypalIntent {
    /** Starts the flow, or continues it where it stands (e.g. when the user is back from PayPal). */
    data class StartFlowIntent(val hostActivity: FragmentActivity) : PaypalIntent

    data class ClientTokenCreated(val hostActivity: FragmentActivity, val clientToken: String) : PaypalIntent

    data class FlowCompleted(val data: AddPaypalMethodData) : PaypalIntent

    data object MethodAdded : PaypalIntent

    data class Failed(val errorMessage: UiText) : PaypalIntent
}
