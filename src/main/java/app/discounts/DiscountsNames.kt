/*
 * Maps names the discounts code uses onto other modules: type aliases, renamed properties on legal
 * resources, a selection helper, a dialog launcher and an error-text fallback. Each one delegates
 * directly and keeps no state.
 */
package app.discounts

import api.ApiOutcomes
import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.fragment.app.Fragment
import app.payment2.SelectionMapper
import strings.StringRes
import navigation.Destination
import text.UiText

typealias PaymentMethod = payment.model.PaymentMethod
typealias ApiModule = api.ApiModule
typealias StorageModule = storage.StorageModule
typealias LegalResources = legal.LegalResources

internal val legal.LegalResources.ic_service_credits: Int get() = credits
internal val legal.LegalResources.ic_sepa_debit: Int get() = sepa
internal val legal.LegalResources.ic_paypal: Int get() = paypal

internal fun Typography.n(): TextStyle = body1

/**
 * Returns whatever the mapper's map picks, which may be null when it finds no method.
 */
fun SelectionMapper.findPreferred(paymentMethods: List<PaymentMethod>): PaymentMethod? = map(paymentMethods)

/**
 * Builds the dialog on the fragment argument and shows it immediately.
 */
fun Fragment.createSelectionDialog(
    fragment: Fragment,
    items: List<PaymentDialogItem>,
    onItemClicked: (PaymentDialogItem) -> Unit,
) = fragment.createSelectionDialog(items, onItemClicked).show()

/**
 * Only a Message outcome supplies its own text; any other outcome falls back to the generic error
 * string.
 */
val ApiOutcomes.message: UiText
    get() = (this as? ApiOutcomes.Message)?.message ?: UiText.fromResource(StringRes.GENERIC_ERROR)

internal object RegistrationState

internal data class ScreenUiState(val destination: Destination)

internal data class AccountViewModel(val data: List<PaymentDialogItem>)

internal object MarketingManager

object PaymentMethodIdUrlService {
    /**
     * Returns the object itself, so every caller gets the one shared instance.
     */
    fun get() = this
}
