package app.payment

import api.ApiOutcomes
import app.dialogs.RideFilterType
import text.UiText

typealias ClickEvent = PaymentAction

/** One line of the passes row: the discount's title and an optional second line. */
typealias DiscountOrCampaignCode = Pair<UiText, UiText?>

/** What the menu tells its screen: where to go, which sheet to show, which error to report. */
sealed class MenuEvent {
    data object BuyCredits : MenuEvent()
    data object EnterCode : MenuEvent()
    data object GoToCards : MenuEvent()
    data object GoToSelvaTecAccount : MenuEvent()
    data object GoToPasses : MenuEvent()
    data object GoToPaypal : MenuEvent()
    data object GoToSepa : MenuEvent()
    data class OptionsShown(val options: PurchaseOptions) : MenuEvent()
    data class FilterSelected(val filter: RideFilterType) : MenuEvent()
}

sealed class MenuAction {
    data object SubmitRequest : MenuAction()
    data class FocusChange(val event: MenuEvent) : MenuAction()
}

/** The message a failed load shows, with a retry; none when the backend could not be reached. */
internal val ApiOutcomes.error: UiText?
    get() = when (this) {
        is ApiOutcomes.Message -> message
        ApiOutcomes.Generic -> UiText.fromRes(strings.StringRes.addPaymentMethodError)
        ApiOutcomes.Offline -> null
    }
