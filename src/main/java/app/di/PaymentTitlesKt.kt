/*
 * Builds the fare title shown for a ride and turns payment methods into selectable dialog items.
 * buildTitle maps the fare state to text. For an available fare it formats the amount, wraps it
 * for personal-use packages and then wraps that with the chosen payment method. toCallableItem
 * labels each method with the same formatter and, when clicked, pushes an OnPaymentMethodSelected
 * event into the given relay.
 */
package app.di

import app.di3.StringResources
import app.events.EventRelay
import app.fare.FareState
import app.fare.RideMetadata
import app.fare.isPersonalUsePackage
import app.payment.dialog.PaymentDialogItem as CallableItem
import app.money.Money
import payment.model.PaymentMethod
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import strings.StringRes
import text.UiText
import app.tracking.events.CardIcon
import app.tracking.events.CashIcon
import app.tracking.events.InvoiceIcon
import app.tracking.events.ServiceCreditIcon
import app.tracking.events.VoucherIcon
import app.tracking.events.WalletIcon
import com.dormeria.lib.api.models.ApiFareResponse

/**
 * Wrappers nest in order: formatted money, then the personal-use text, then the payment-method
 * text around both.
 */
fun buildTitle(
    fareState: FareState,
    paymentMethod: PaymentMethod?,
    moneyFormatter: MoneyFormatter,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    package_: RideMetadata?,
): UiText {
    var title = when (fareState) {
        FareState.Uninitialized -> UiText.fromResource(StringRes.fareUninitialized)
        FareState.Unavailable -> UiText.fromResource(StringRes.fareUnavailable)
        is FareState.Available -> {
            // The second argument marks the amount as an estimate only when the fare type is
            // ESTIMATE.
            moneyFormatter.format(
                Money(fareState.amount, fareState.currency),
                fareState.fareType == ApiFareResponse.PriceType.ESTIMATE,
            ).let { title ->
                if (package_.isPersonalUsePackage()) {
                    UiText.fromResource(StringResources.personalUseFare, title)
                } else {
                    title
                }
            }.let { title ->
                paymentMethod
                    ?.let {
                        // With a null payment method the title is returned without this wrapper.
                        UiText.fromResource(
                            StringRes.fareWithPaymentMethod,
                            title,
                            formatPaymentMethodAction.format(it),
                        )
                    }
                    ?: title
            }
        }
    }

    return title
}

/**
 * The click handler captures this receiver, so the relay gets exactly the method whose text is
 * shown.
 */
fun PaymentMethod.toCallableItem(
    formatPaymentMethodAction: FormatPaymentMethodAction,
    change: EventRelay<PaymentEvent>,
) = CallableItem(
    text = formatPaymentMethodAction.format(this),
    onClick = { change.accept(PaymentEvent.OnPaymentMethodSelected(this)) },
    icon = when (this) {
        // The when is an expression and must be exhaustive, so any new PaymentMethod case needs an
        // icon here.
        PaymentMethod.Cash -> CashIcon
        is PaymentMethod.CreditCard -> CardIcon
        is PaymentMethod.PayPal -> WalletIcon
        PaymentMethod.InVehicle -> VoucherIcon
        PaymentMethod.ServiceCredits -> ServiceCreditIcon
        is PaymentMethod.SepaDebit -> InvoiceIcon
    },
)
