/*
 * Sealed set of inputs for the add-card flow: card details to create, Stripe ready, an activity
 * result to save, or a failure message.
 */
package app.creditcard.flow

import android.content.Intent
import card.CardDetails
import text.UiText

sealed class AddCreditCardAction {
    data class CreateAction(val cardParams: CardDetails) : AddCreditCardAction()

    data object StripeInitialisedAction : AddCreditCardAction()

    data class SaveAction(val requestCode: Int, val data: Intent?) : AddCreditCardAction()

    data class FailureAction(val error: UiText) : AddCreditCardAction()
}
