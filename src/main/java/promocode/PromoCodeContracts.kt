/*
 * Declares the promo-code value, the checker that accepts a code or gives an error text, the
 * discount formatter and source, and the discount row they produce.
 */
package promocode

import api.ApiOutcomes
import com.dormeria.lib.api.models.ApiPersonalDiscountResponse
import outcome.Result2
import text.UiText

data class PromoCode(
    val code: String,
    val type: PromoCodeType,
) {
    enum class PromoCodeType { PERSONAL_DISCOUNTS, SERVICE_CREDITS }
}

interface PromoCodeChecker {
    /**
     * Success carries the code to redeem; failure carries the text shown under the field.
     */
    operator fun invoke(promoCode: PromoCode): Result2<String, UiText>
}

interface PersonalDiscountFormatter {
    operator fun invoke(discount: ApiPersonalDiscountResponse, redeemedCode: String?): DiscountItem
}

interface PersonalDiscountsSource {
    suspend fun loadPersonalDiscounts(): Result2<List<DiscountItem>, ApiOutcomes>
}

data class DiscountItem(
    val id: String,
    val titleText: UiText?,
    val icon: UiText?,
    val badge: Boolean,
    val code: String?,
) {
    /**
     * A missing title shows as UiText.EMPTY.
     */
    val title: UiText get() = titleText ?: UiText.EMPTY

    fun hasBadge(): Boolean = badge
}
