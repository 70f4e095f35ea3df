package actions

import outcome.Result2
import paypal2.AddPaypalMethodData
import paypal2.StartPaypalFlow
import paypal2.TryCompletePaypalFlow
import text.UiText

/** Asks the backend for a PayPal client token. */
fun interface CreatePaypalClientTokenAction {
    suspend operator fun invoke(): Result2<String, UiText>
}

/** Opens PayPal for the user to approve the account; the result comes back on completion. */
fun interface StartPaypalFlowAction {
    suspend operator fun invoke(flow: StartPaypalFlow)
}

/** Reads PayPal's result once the user is back: the device data and the account nonce. */
fun interface CompletePaypalFlowAction {
    suspend operator fun invoke(flow: TryCompletePaypalFlow): Result2<AddPaypalMethodData, UiText>
}

/** Adds the approved PayPal account as a payment method. */
fun interface AddPaypalPaymentMethodAction {
    suspend operator fun invoke(data: AddPaypalMethodData): Result2<Unit, UiText>
}
