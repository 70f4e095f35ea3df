/*
 * Defines one data type per payment option and ItemsData, which bundles them as nullable fields.
 * loadPaymentItems suspends and returns either that bundle or an ApiOutcomes.
 */
package app.payment

import account.Cursor
import api.ApiOutcomes
import outcome.Result2

/**
 * Provides information about the currently available payment options.
 */
interface PaymentItemsProvider {
    data object SepaItem
    data object CardsItem
    /**
     * Carries the discounts or campaign codes attached to passes.
     */
    data class PassesItem(val discounts: List<DiscountOrCampaignCode>)
    data object PaypalItem

    /**
     * The balance may be null.
     */
    data class CreditItem(val balance: Cursor?, val hasCreditPackages: Boolean)

    data object SelvaTecAccountItem

    data class ItemsData(
        val sepaItem: SepaItem?,
        val cardsItem: CardsItem?,
        val passesItem: PassesItem?,
        val creditItem: CreditItem?,
        val paypalItem: PaypalItem?,
        val selvaTecAccount: SelvaTecAccountItem?
    )

    /**
     * Loads the data of the payment options.
     */
    suspend fun loadPaymentItems(): Result2<ItemsData, ApiOutcomes>
}
