package app.di

import app.payment.dialog.PaymentDialogItem
import payment.model.PaymentMethod

/** Loads the payment set-up of the ride (methods and the preferred one) into the payment step. */
data object PaymentMethodsState

/** Stores the method the user picked as the preferred one. */
data class SavePreferredPaymentMethod(val paymentMethod: PaymentMethod)

/** What the payment-method choice shows the user. */
sealed interface PurchaseState {
    /** The methods to pick from. */
    data class Options(val items: List<PaymentDialogItem>) : PurchaseState
}
