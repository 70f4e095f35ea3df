package app.tipping

import api.ApiOutcomes
import app.store.Store
import io.reactivex.rxjava3.functions.Consumer
import payment.PaymentMethod
import payment.Position
import text.UiText

/** A failed load of the tipping data, with the backend's message if it gave one. */
class Action(val message: UiText?) : TipAction()

class PaymentMethodsData(private val availablePaymentMethods: List<PaymentMethod>) {
    fun paymentMethods(): List<PaymentMethod> = availablePaymentMethods
}

class ResultEvent(private val isSuccessful: Boolean) {
    fun result(): Boolean = isSuccessful
}

class PurchaseEvent(private val message: UiText) {
    fun resultText(): UiText = message
}

internal val ApiOutcomes.message: UiText?
    get() = when (this) {
        is ApiOutcomes.Message -> text
        else -> null
    }

@Suppress("UNCHECKED_CAST")
internal fun Store.actions(): Consumer<Any> = change as Consumer<Any>

/** The amount in minor units. */
internal val Position.position: Int get() = amount

/** The currency code. */
internal val Position.id: String get() = currency
