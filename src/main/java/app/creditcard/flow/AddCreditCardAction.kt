package app.creditcard.flow

import android.content.Intent
import card.CardDetails
import text.UiText

/**
 * Actions fed into the flow; Save carries the activity result as received, with data possibly
 * null.
 */
sealed class AddCreditCardAction {
    data class Create(val cardParams: CardDetails) : AddCreditCardAction()

    data object StripeInitialised : AddCreditCardAction()

    data class Save(val requestCode: Int, val data: Intent?) : AddCreditCardAction()

    data class Failure(val error: UiText) : AddCreditCardAction()
}
