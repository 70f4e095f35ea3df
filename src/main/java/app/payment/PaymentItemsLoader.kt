/*
 * Fetches the bootstrap first, then the discounts and credit products it calls for, and folds
 * everything into one ItemsData in which a row is null when its condition fails. A missing
 * bootstrap or a failed discount call ends the whole load with a failure, connectivity or
 * unexpected. Each discount becomes its title with no second line. A failed or unusable
 * credit-products call only sets the credit row's flag to false and does not fail the load.
 */
package app.payment

import api.ApiOutcomes
import app.api.ApiResult
import app.api.IokiService
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiProvider.PaymentProvider
import outcome.Result2
import payment.PaymentMethodType
import payment.model.PaymentMethod
import text.UiText

/**
 * Loads the payment menu's rows from the backend: the provider's method types (bootstrap) give the
 * cards, SEPA, PayPal and credit rows, a SelvaTec provider the account row, the personal discounts
 * the passes row.
 */
class PaymentItemsLoader(
    private val bootstrapRepository: BootstrapRepository,
    private val personalDiscounts: IokiService,
) : PaymentItemsProvider {

    override suspend fun loadPaymentItems(): Result2<PaymentItemsProvider.ItemsData, ApiOutcomes> {
        // Any bootstrap result other than success becomes an unexpected failure, so no row is ever
        // built without a bootstrap.
        val bootstrap = bootstrapRepository.fetch() as? BootstrapRepository.Result.Success
            ?: return ApiOutcomes.RideResultFactory.unexpectedFailure()
        val provider = bootstrap.value.provider
        // The provider's ride method types, flattened into a set; the rows below only check
        // membership in it.
        val types = provider.setForProvider(PaymentMethodType.RIDE).flatMap { it.toPaymentMethods() }.toSet()
        // The discounts are asked for only when the passes row is shown (promos).
        val discounts = if (!bootstrap.value.features.promos) emptyList() else when (val result = personalDiscounts.getPersonalDiscounts()) {
            is ApiResult.Success -> result.data.map { UiText.fromString(it.title) to null }
            is ApiResult.ApiOutcome.ConnectivityFailure -> return ApiOutcomes.RideResultFactory.connectivityFailure()
            else -> return ApiOutcomes.RideResultFactory.unexpectedFailure()
        }
        // Uses the selected product, else the first one; with neither, a failed call or a reply
        // that is not a list, creditPackages is null and the credit row gets false.
        val creditPackages = (bootstrap.value.selectedProductId ?: bootstrap.value.products.firstOrNull()?.id)
            ?.let { (personalDiscounts.getCreditProducts(it) as? ApiResult.Success<*>)?.data as? List<*> }
        // Each row exists only when its condition holds: a provider offering only PayPal, with
        // promos off and not SelvaTec, yields paypalItem alone and all others null.
        return Result2.ActionOutcomeSuccess(
            PaymentItemsProvider.ItemsData(
                sepaItem = PaymentItemsProvider.SepaItem.takeIf { PaymentMethod.Type.SEPA_DEBIT in types },
                cardsItem = PaymentItemsProvider.CardsItem.takeIf { PaymentMethod.Type.CREDIT_CARD in types },
                passesItem = PaymentItemsProvider.PassesItem(discounts).takeIf { bootstrap.value.features.promos },
                creditItem = PaymentItemsProvider.CreditItem(null, !creditPackages.isNullOrEmpty()).takeIf { PaymentMethod.Type.SERVICE_CREDITS in types },
                paypalItem = PaymentItemsProvider.PaypalItem.takeIf { PaymentMethod.Type.PAYPAL in types },
                selvaTecAccount = PaymentItemsProvider.SelvaTecAccountItem.takeIf { provider.type == PaymentProvider.SELVATEC },
            ),
        )
    }
}
