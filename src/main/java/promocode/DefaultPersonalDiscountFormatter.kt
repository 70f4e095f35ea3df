/*
 * Turns one personal-discount API response into a DiscountItem holding a title text, an optional
 * detail text and a boolean flag. invoke picks a builder by the response's validity, and each
 * builder returns a Triple of those three values, which invoke unpacks in order. The builders
 * share buildValueText for the amount line and, when a validity date is present, use combineTexts
 * to put the formatted date above the amount. When fields that a validity needs are null, the
 * builder logs an error and falls back to the plain title, the amount text and a true flag.
 */
package promocode

import logging.Logger
import app.money.Money
import app.payment2.MoneyFormatter
import strings.StringRes
import text.UiText
import app.di2.ClockSource
import app.di2.DateFormatter
import app.util.letAll
import app.util.letBoth
import com.dormeria.lib.api.models.ApiPersonalDiscountResponse
import java.time.Instant

/**
 * Implementation of [PersonalDiscountFormatter] that maps [ApiPersonalDiscountResponse] to a [DiscountItem]
 * @param timeFormatter formatter for the validity date
 * @param timeProvider provider for current date and time information
 * @param formatMoneyAction function to format money amounts
 */
class DefaultPersonalDiscountFormatter(
    private val timeFormatter: DateFormatter,
    private val timeProvider: ClockSource,
    private val formatMoneyAction: MoneyFormatter,
) : PersonalDiscountFormatter {

    /**
     * Merges two optional texts: null when both are null, the non-null one when only one is
     * present, otherwise both joined by a line break through the "%s\n%s" pattern, with the first
     * on top.
     */
    private fun combineTexts(first: UiText?, second: UiText?) = when {
        first == null && second == null -> null
        first == null -> second
        second == null -> first
        else -> UiText.fromText("%s\n%s", first, second)
    }

    /**
     * Reads only the amount field that matches discountType and ignores the others; returns null
     * when that field is null or the type is UNSUPPORTED, so callers can end up with a null detail
     * text.
     */
    private fun buildValueText(response: ApiPersonalDiscountResponse): UiText? = when (response.discountType) {
        // The API amount and currency are rebuilt as Money so formatMoneyAction can format them
        // with the currency.
        ApiPersonalDiscountResponse.DiscountType.ABSOLUTE ->
            response.absoluteDiscount?.let { money ->
                UiText.fromResource(
                    StringRes.DISCOUNT_ABSOLUTE,
                    formatMoneyAction(Money(money.amount, money.currency))
                )
            }

        // The relative value is converted with toInt before it is passed to the string resource.
        ApiPersonalDiscountResponse.DiscountType.RELATIVE -> response.relativeDiscount
            ?.let { UiText.fromResource(StringRes.DISCOUNT_RELATIVE, it.toInt()) }

        // Per-passenger and per-ride amounts are formatted like absolute ones but use their own
        // string resources.
        ApiPersonalDiscountResponse.DiscountType.FIXED_PER_PASSENGER -> response.fixedPerPassengerDiscount
            ?.let { money ->
                UiText.fromResource(StringRes.DISCOUNT_FIXED_PER_PASSENGER, formatMoneyAction(Money(money.amount, money.currency)))
            }

        ApiPersonalDiscountResponse.DiscountType.FIXED_PER_RIDE -> response.fixedPerRideDiscount
            ?.let { money ->
                UiText.fromResource(StringRes.DISCOUNT_FIXED_PER_RIDE, formatMoneyAction(Money(money.amount, money.currency)))
            }

        ApiPersonalDiscountResponse.DiscountType.UNSUPPORTED -> null
    }

    /**
     * For time-only validity, the title resource gets the title, and the detail is the valid-until
     * date (medium date style, clock source zone) stacked over the amount, with the flag false.
     */
    private fun buildTimeTexts(response: ApiPersonalDiscountResponse): Triple<UiText?, UiText?, Boolean> {
        // The log call does not stop execution; a null date continues to the fallback at the end.
        if (response.validUntil == null) {
            Logger.e(response) { "Backend sends us `validUntil` null, but it is required for an TIME based discount" }
        }
        // The local copy lets the compiler treat the date as non-null inside the branch below.
        val validUntil = response.validUntil
        if (validUntil != null) {
            val text1 = UiText.fromResource(StringRes.DISCOUNT_TITLE_TIME, response.title)
            val text2 = combineTexts(
                UiText.fromResource(
                    StringRes.DISCOUNT_VALID_UNTIL,
                    timeFormatter.formatInstant(
                        validUntil,
                        timeProvider.getZone(),
                        DateFormatter.DateFormatStyle.DATE_MEDIUM,
                    ),
                ),
                buildValueText(response),
            )
            return Triple(text1, text2, false)
        }
        // Fallback for a missing date: raw title, amount only, flag true.
        return Triple(UiText.fromText(response.title), buildValueText(response), true)
    }

    /**
     * For usage-only validity, usages and maximumUsages go through letBoth into usageText; a null
     * result from letBoth selects the fallback triple.
     */
    private fun buildUsageTexts(response: ApiPersonalDiscountResponse): Triple<UiText?, UiText?, Boolean> {
        if (response.usages == null || response.maximumUsages == null) {
            Logger.e(response) { "Backend sends us `usages` or `maximumUsages` as null, but it is required for an USAGE based discount" }
        }

        val usage: Triple<UiText?, UiText?, Boolean>? = letBoth(response.usages, response.maximumUsages) { usages, maximumUsages ->
            usageText(
                response,
                usages,
                maximumUsages,
            )
        }
        return usage ?: Triple(UiText.fromText(response.title), buildValueText(response), true)
    }

    private fun usageText(response: ApiPersonalDiscountResponse, usages: Int, maximumUsages: Int): Triple<UiText?, UiText?, Boolean> {
        // Example: maximumUsages 5 and usages 2 give 3 remaining. The value is not clamped, so
        // usages 7 of 5 gives -2.
        val remainingRides = maximumUsages - usages
        val text1 = UiText.fromResource(StringRes.DISCOUNT_TITLE_USAGE, response.title, remainingRides)
        // No date line here, so the detail is only the amount, which can be null.
        val text2 = buildValueText(response)

        // The flag is true even when the usage data is complete.
        return Triple(text1, text2, true)
    }

    /**
     * Needs all three fields; letAll hands them to usageAndTimeText, and a null result from letAll
     * selects the same fallback as the other builders.
     */
    private fun buildUsageAndTimeTexts(response: ApiPersonalDiscountResponse): Triple<UiText?, UiText?, Boolean> {
        if (response.validUntil == null || response.usages == null || response.maximumUsages == null) {
            Logger.e(response) { "Backend sends us `validUntil`, `usages` or `maximumUsages` null, but it is required for an USAGE_AND_TIME based discount" }
        }
        val usage: Triple<UiText?, UiText?, Boolean>? = letAll(
            response.validUntil,
            response.usages,
            response.maximumUsages,
        ) { validUntil, usages, maximumUsages ->
            usageAndTimeText(
                response,
                validUntil,
                usages,
                maximumUsages,
            )
        }
        return usage ?: Triple(UiText.fromText(response.title), buildValueText(response), true)
    }

    private fun usageAndTimeText(
        response: ApiPersonalDiscountResponse,
        validUntil: Instant,
        usages: Int,
        maximumUsages: Int,
    ): Triple<UiText?, UiText?, Boolean> {
        val remainingRides = maximumUsages - usages
        // The title gets the remaining count only; the date goes into the detail text below.
        val text1 = UiText.fromResource(StringRes.DISCOUNT_TITLE_USAGE_AND_TIME, response.title, remainingRides)

        val text2 = combineTexts(
            UiText.fromResource(
                StringRes.DISCOUNT_VALID_UNTIL,
                timeFormatter.formatInstant(
                    validUntil,
                    timeProvider.getZone(),
                    DateFormatter.DateFormatStyle.DATE_MEDIUM,
                ),
            ),
            buildValueText(response),
        )
        // The flag is false here, as it is for time-only discounts with a date.
        return Triple(text1, text2, false)
    }

    /**
     * Formats the [ApiPersonalDiscountResponse] to a [DiscountItem]
     *
     * @param discount discount response for valid personal discount
     * @param redeemedCode redeemed code of user
     */
    override fun invoke(discount: ApiPersonalDiscountResponse, redeemedCode: String?): DiscountItem {
        // This when has no else branch, so adding a Validity constant requires a branch here
        // before the code compiles.
        val texts = when (discount.validity) {
            ApiPersonalDiscountResponse.Validity.USAGE -> buildUsageTexts(discount)
            ApiPersonalDiscountResponse.Validity.TIME -> buildTimeTexts(discount)
            ApiPersonalDiscountResponse.Validity.USAGE_AND_TIME -> buildUsageAndTimeTexts(discount)
            ApiPersonalDiscountResponse.Validity.UNSUPPORTED -> {
                Logger.e(this) { "Unknown validity type '${discount.validity}' for discount: ${discount.title}" }
                Triple(UiText.fromText(discount.title), buildValueText(discount), true)
            }
        }
        // The Triple's three values become DiscountItem's second to fourth arguments; redeemedCode
        // passes through unchanged and may be null.
        return DiscountItem(discount.id, texts.first, texts.second, texts.third, redeemedCode)
    }
}
