package app.accountform

import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import text.UiText

/**
 * The add-SEPA form. Empty until the bootstrap and profile load, Loading once that load failed,
 * Ready with the fields and the step that runs ([scope]).
 */
sealed class RideBookingItemFormatter {

    /** A form the user types in. */
    sealed interface Form {
        fun scope(): ActionScope
        fun name(): String
        fun email(): String
        fun iban(): String
        fun company(): String
    }

    /** The form could not be loaded. */
    sealed interface Failed

    data object Empty : RideBookingItemFormatter()

    data object Loading : RideBookingItemFormatter(), Failed

    /** [company] is the creditor that the mandate names. */
    data class Ready(
        val company: String,
        val email: String,
        val name: String,
        val iban: String = "",
        val scope: ActionScope = ActionScope.Idle,
    ) : RideBookingItemFormatter(), Form {
        override fun scope() = scope
        override fun name() = name
        override fun email() = email
        override fun iban() = iban
        override fun company() = company
    }
}

/** The step the add-SEPA form is in. */
enum class ActionScope {
    Idle, Preparing, Confirming, Saving, Saved;

    fun isPending(): Boolean = isPending(this)
}

/** What the form store hands the screen: a call to run on the fragment, or an error to show. */
sealed class PurchaseOptions {
    class Submit(private val action: suspend AddSepaFragment.() -> Unit) : PurchaseOptions() {
        fun config() = action
    }

    class ShowError(private val message: UiText) : PurchaseOptions() {
        fun result() = message
    }
}

/** The setup intent could not be created. */
data object PaymentFailure : PaymentResult()

/** The backend refused to create a setup intent for these details. */
data object PaymentUnsupported : PaymentResult()

/** The outcome of the confirmed setup intent and saving its payment method. */
sealed class AuthResult {
    data object Confirmed : AuthResult()
}

data object EmailRejected : AuthResult()

data object IbanRejected : AuthResult()

data object OwnerNameRejected : AuthResult()

data object AuthFailed : AuthResult()

/** Stripe's parameters to confirm the setup intent of [clientSecret] with a SEPA debit account. */
fun SepaParamsFactory(iban: String, name: String, email: String, clientSecret: String): ConfirmSetupIntentParams =
    ConfirmSetupIntentParams.create(
        PaymentMethodCreateParams.create(
            PaymentMethodCreateParams.SepaDebit(iban),
            PaymentMethod.BillingDetails(name = name, email = email),
        ),
        clientSecret,
    )
