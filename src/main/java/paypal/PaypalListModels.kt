package paypal

import navigation.Destination
import text.UiText

/** A PayPal account of the user as the list shows it. */
data class PaymentMethodModel(val id: String, val email: String)

/** State of the PayPal accounts list. */
sealed class PaymentMethodMapper {
    data object Initial : PaymentMethodMapper()
    data object Idle : PaymentMethodMapper()
    data object Loading : PaymentMethodMapper()

    sealed class Content : PaymentMethodMapper() {
        abstract val items: List<PaymentMethodModel>

        data class Loaded(override val items: List<PaymentMethodModel>) : Content() {
            fun withItems(items: List<PaymentMethodModel>) = copy(items = items)
        }

        /** An account is being removed; previousItems come back if the removal fails. */
        data class Removing(override val items: List<PaymentMethodModel>, val previousItems: List<PaymentMethodModel>) : Content()

        data class Focused(override val items: List<PaymentMethodModel>) : Content()
    }
}

/** What happens to the PayPal accounts list. */
sealed class PaypalChange {
    data object Loading : PaypalChange() {
        data object Failed : PaypalChange()
        data class Loaded(val value: List<PaymentMethodModel>) : PaypalChange()
    }

    data class Remove(val id: String) : PaypalChange() {
        data object Dismiss : PaypalChange()
        data class ShowError(val message: UiText) : PaypalChange()
    }

    /** The user asked to add an account. */
    data object Focus : PaypalChange()

    /** The add-account screen to open. */
    data class Field(val value: Destination) : PaypalChange()

    data class Validation(val value: UiText?) : PaypalChange()
}

/** Work the PayPal accounts list asks for. */
sealed class RegistrationChange {
    /** Start streaming the payment methods. */
    data object FieldEdit : RegistrationChange()

    /** Remove the account with this id. */
    data class SubmitRequest(val value: String) : RegistrationChange()

    /** Find the add-account screen. */
    data object FocusChange : RegistrationChange()

    /** Show this message. */
    data class Select(val value: UiText) : RegistrationChange()

    /** Open this add-account screen. */
    data class FieldChange(val value: Destination) : RegistrationChange()
}

/** Signals the PayPal accounts list sends to its host. */
sealed class MissingEmailState {
    data class Selected(val value: UiText) : MissingEmailState()
    data class Removed(val value: Destination) : MissingEmailState()
}

internal fun api.ApiOutcomes.getUiText(): UiText = when (this) {
    is api.ApiOutcomes.Message -> text
    api.ApiOutcomes.Offline -> UiText.fromResource(resources.R.string.toast_connection_lost)
    api.ApiOutcomes.Generic -> UiText.fromResource(common.CommonStrings.unknownError)
}
