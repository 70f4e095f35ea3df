/*
 * Checks a user-entered promo code and returns either the normalized code or a localized error
 * text. invoke rejects empty input and, for service credits, any raw length other than 16, then
 * checkCode normalizes the code and runs the validator for its type.
 */
package promocode

import outcome.Result2
import outcome.failure
import outcome.success
import text.UiText
import strings.R

class DefaultPromoCodeChecker() : PromoCodeChecker {

    private fun normalizeCode(promoCode: PromoCode): String {
        // Example for service credits: "abcd1234efgh5678 " becomes "ABCD-1234-EFGH-5678".
        val cleanCode = promoCode.code.trim().uppercase()
        return when (promoCode.type) {
            PromoCode.PromoCodeType.PERSONAL_DISCOUNTS -> cleanCode
            PromoCode.PromoCodeType.SERVICE_CREDITS -> cleanCode.chunked(4).joinToString("-")
        }
    }

    private fun isValidCode(code: String, type: PromoCode.PromoCodeType) =
        when (type) {
            PromoCode.PromoCodeType.PERSONAL_DISCOUNTS -> PromoCodeValidators.personalDiscounts().isValid(code)
            PromoCode.PromoCodeType.SERVICE_CREDITS -> PromoCodeValidators.serviceCredits().isValid(code)
        }

    private fun checkCode(promoCode: PromoCode): Result2<String, UiText> {
        val code = normalizeCode(promoCode)
        return if (isValidCode(code, promoCode.type)) {
            success(code)
        } else {
            failure(UiText.fromResource(R.string.invalid_promo_code))
        }
    }

    override fun invoke(promoCode: PromoCode): Result2<String, UiText> {
        return when {
            // Only a zero-length string counts as empty here; whitespace-only input goes on to
            // checkCode and is trimmed there.
            promoCode.code.isEmpty() -> {
                failure(UiText.fromResource(R.string.empty_promo_code))
            }

            // The length is checked on the raw input before trimming, so a 16-character code with
            // surrounding spaces fails here.
            promoCode.type == PromoCode.PromoCodeType.SERVICE_CREDITS && promoCode.code.length != 16 -> {
                failure(UiText.fromResource(R.string.promo_code_wrong_length, 16))
            }

            else -> checkCode(promoCode)
        }
    }
}
