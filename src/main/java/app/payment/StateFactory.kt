/*
 * Turns the provider's ItemsData into a PaymentItems screen model, building one PaymentListItem
 * for each source entry that is present and leaving absent ones null. Each row pairs a title and
 * subtitle lines with the PaymentAction sent on tap, an icon resource, a main colour and an
 * optional second colour. The small state functions return fixed PaymentAction values that the row
 * builders reuse. Only the passes and credits rows depend on data: passes switch text and colour
 * on whether discounts exist, and credits format the balance and attach a PurchaseOptions menu.
 */
package app.payment

import text.UiText
import strings.StringRes
import app.bookings.GetBookingsForPageAction
import icons.IconResources
import app.payment2.MoneyFormatter
import legal.LegalResources
import icons.ColorRes
import theme.NotificationColors

/**
 * Builds the screen model; moneyFormatter is used only to format the credits balance.
 */
fun createState(itemsData: PaymentItemsProvider.ItemsData, moneyFormatter: MoneyFormatter): PaymentItems = buildScreen(itemsData, moneyFormatter)

fun idleState(): PaymentAction = PaymentAction.BuyServiceCredits

fun errorState(): PaymentAction = PaymentAction.GoToCards

fun purchasingState(options: PurchaseOptions): PaymentAction = PaymentAction.ShowPurchaseOptions(options)

fun emptyState(): PaymentAction = PaymentAction.GoToSelvaTecAccount

fun cancelledState(): PaymentAction = PaymentAction.GoToPasses

fun successState(): PaymentAction = PaymentAction.GoToPaypal

fun loadedState(): PaymentAction = PaymentAction.EnterCode

fun readyState(): PaymentAction = PaymentAction.GoToSepa

private fun buildScreen(
    itemsData: PaymentItemsProvider.ItemsData,
    moneyFormatter: MoneyFormatter,
): PaymentItems {
    // For the cards, sepa, paypal and selvaTec rows only the null test matters, since their
    // builders read nothing from the item.
    val header = if (itemsData.cardsItem != null) buildHeader() else null
    val sepaButton = if (itemsData.sepaItem != null) buildRedeemRow() else null
    // Credits and passes hand their item to the builder because their text and colour come from
    // its data.
    val credits = itemsData.creditItem?.let { buildCreditsSection(it, moneyFormatter) }
    val paypal = if (itemsData.paypalItem != null) buildCreditsRow() else null
    val footer = if (itemsData.selvaTecAccount != null) buildFooter() else null
    val discounts = itemsData.passesItem?.let { buildItemsSection(it) }

    // Each built row goes back under the key it came from, e.g. the sepa row into sepaItem.
    return PaymentItems(
        sepaItem = sepaButton,
        cardsItem = header,
        passesItem = discounts,
        creditItem = credits,
        paypalItem = paypal,
        selvaTecAccount = footer,
    )
}

/**
 * Fixed row with neutral colour and no second colour; a tap sends GoToCards.
 */
private fun buildHeader(): PaymentListItem =
    PaymentListItem(
        UiText.CREATOR.getString(StringRes.cardsTitle),
        listOf(UiText.CREATOR.getString(StringRes.cardsSubtitle) to null),
        errorState(),
        ColorRes.cards,
        NotificationColors.neutral,
        null,
    )

private fun buildRedeemRow(): PaymentListItem =
        PaymentListItem(
            UiText.CREATOR.getString(StringRes.sepaTitle),
            listOf(UiText.CREATOR.getString(StringRes.sepaSubtitle) to null),
            readyState(),
            LegalResources.sepa,
            NotificationColors.neutral,
            null,
        )

private fun buildCreditsRow(): PaymentListItem =
        PaymentListItem(
            UiText.CREATOR.getString(StringRes.paypalTitle),
            listOf(UiText.CREATOR.getString(StringRes.paypalSubtitle) to null),
            successState(),
            LegalResources.paypal,
            NotificationColors.neutral,
            null,
        )

private fun buildFooter(): PaymentListItem =
        PaymentListItem(
            UiText.CREATOR.getString(StringRes.selvaTecTitle),
            listOf(UiText.CREATOR.getString(StringRes.selvaTecSubtitle) to null),
            emptyState(),
            IconResources.selvaTec,
            NotificationColors.neutral,
            null,
        )

private fun buildItemsSection(passesItem: PaymentItemsProvider.PassesItem): PaymentListItem {
    val discountsData = passesItem.discounts
    // Accent only when at least one discount exists: an empty list gives neutral, a list of one
    // gives accent.
    val discountColor = if (discountsData.isEmpty()) NotificationColors.neutral else NotificationColors.accent
    val itemsText =
        discountsData.ifEmpty {
            listOf(UiText.CREATOR.getString(StringRes.passesEmpty) to null)
        }
    return PaymentListItem(
        UiText.CREATOR.getString(StringRes.passesTitle),
        itemsText,
        cancelledState(),
        IconResources.passes,
        discountColor,
        if (discountsData.isEmpty()) null else NotificationColors.neutral,
    )
}

private fun buildCreditsSection(
    creditItem: PaymentItemsProvider.CreditItem,
    moneyFormatter: MoneyFormatter,
): PaymentListItem {
    val balance = creditItem.balance
    val text =
        if (balance == null || balance.isEmpty()) {
            UiText.CREATOR.getString(StringRes.creditEmpty) to null
        } else {
            UiText.CREATOR.getString(StringRes.creditBalance, moneyFormatter.format(balance)) to null
        }
    // Same test as above: positive colour only for a non-empty balance.
    val color = if (balance == null || balance.isEmpty()) NotificationColors.neutral else NotificationColors.positive

    val buyOption =
        if (creditItem.hasCreditPackages) {
            PaymentOptionItem(
                UiText.CREATOR.getString(GetBookingsForPageAction.buyCredits),
                idleState(),
                LegalResources.credits,
            )
        } else {
            null
        }

    val options =
        PurchaseOptions(
            redeemCodeItem =
                PaymentOptionItem(
                    UiText.CREATOR.getString(GetBookingsForPageAction.redeemCode),
                    loadedState(),
                    IconResources.redeemCode,
                ),
            buyCreditsItem = buyOption,
        )

    return PaymentListItem(
        UiText.CREATOR.getString(StringRes.creditTitle),
        listOf(text),
        purchasingState(options),
        LegalResources.credits,
        color,
        null,
    )
}
