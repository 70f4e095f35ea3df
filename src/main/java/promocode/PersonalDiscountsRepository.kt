/*
 * Loads the user's promotional discounts through two endpoint calls in sequence: first the
 * redeemed promo codes, then the personal discounts. Each call's outcome goes through handle with
 * one mapper per case, and failures are logged and turned into ApiOutcomes errors. A failure of
 * the first call only leaves redeemedCodes null, while the second call's result is what
 * loadPersonalDiscounts returns. Discounts from the second call are filtered to the PROMOTION
 * category and formatted with formatPromoCodeAction, each paired with its redeemed code.
 */
package promocode

import app.api.ApiResult.ApiOutcome.ApiErrorResponse
import app.api.ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody as ValidationFailure
import app.api.ApiResult.ApiOutcome.ConnectivityFailure
import app.api.ApiResult.ApiOutcome.UnexpectedFailure
import app.api.IokiService
import app.api.errorMessage
import app.api.handle
import app.api.logFailure
import api.ApiOutcomes
import logging.logConnectivityFailure
import logging.logUnexpectedFailure
import outcome.Result2
import outcome.success
import outcome.valueOrNull
import strings.StringRes
import text.UiText
import com.dormeria.lib.api.models.ApiPersonalDiscountResponse
import com.dormeria.lib.api.models.ApiRedeemedPromoCodeResponse

class PersonalDiscountsRepository(
    private val iokiService: IokiService,
    private val formatPromoCodeAction: PersonalDiscountFormatter,
) : PersonalDiscountsSource {

    private fun redeemErrorMessage(): String = "error on redeeming promo code"

    /**
     * Used only by the redeemed-codes call: it logs the response body and reports an unknown error
     * without surfacing the body's message.
     */
    private fun handleInvalidRedeemResponse(it: ValidationFailure): Result2<List<ApiRedeemedPromoCodeResponse>, ApiOutcomes> {
        logFailure(this, it) { redeemErrorMessage() }
        return ApiOutcomes.unknownError()
    }

    private fun redeemCodesFailureMessage(): String = "error on redeeming promo code"

    private fun toRedeemedCodes(response: List<ApiRedeemedPromoCodeResponse>): Result2<List<ApiRedeemedPromoCodeResponse>, ApiOutcomes> =
        success(response)

    private suspend fun formatDiscounts(
        redeemedCodes: List<ApiRedeemedPromoCodeResponse>?,
    ): Result2<List<DiscountItem>, ApiOutcomes> =
        iokiService.getPersonalDiscounts().handle(
            rideTransformation = { discounts -> mapDiscounts(redeemedCodes, discounts) },
            serverFailure = ::handleRedeemCodesFailure,
            connectivityFailure = ::handleRedeemCodesNetworkFailure,
            unexpectedFailure = ::handleRedeemCodesUnknownFailure,
        )

    /**
     * The original order of the discounts is kept. When several redeemed codes share a promoCodeId
     * match, the first one wins; with a null list or no match, the code is null.
     */
    private fun mapDiscounts(
        redeemedCodes: List<ApiRedeemedPromoCodeResponse>?,
        discounts: List<ApiPersonalDiscountResponse>,
    ): Result2<List<DiscountItem>, ApiOutcomes> {
        return success(
            discounts
                .filter { it.category == ApiPersonalDiscountResponse.Category.PROMOTION }
                .map { discount ->
                    val redeemedCode = redeemedCodes?.firstOrNull { it.id == discount.promoCodeId }?.code
                    formatPromoCodeAction(discount, redeemedCode)
                },
        )
    }

    private fun handleRedeemCodesFailure(rideFailure: ApiErrorResponse): Result2<List<DiscountItem>, ApiOutcomes> {
        logFailure(this, rideFailure) { redeemCodesFailureMessage() }

        // Uses the server's message when one can be read, otherwise the generic ERROR_MSG_BODY
        // text.
        val message = rideFailure.errorMessage() ?: UiText.fromResource(StringRes.ERROR_MSG_BODY)
        return ApiOutcomes.serverError(message)
    }

    private fun handleRedeemCodesNetworkFailure(rideFailure: ConnectivityFailure): Result2<List<DiscountItem>, ApiOutcomes> {
        logConnectivityFailure(rideFailure.exception)
        return ApiOutcomes.networkError()
    }

    private fun handleRedeemCodesUnknownFailure(rideFailure: UnexpectedFailure): Result2<List<DiscountItem>, ApiOutcomes> {
        logUnexpectedFailure(rideFailure.exception)
        return ApiOutcomes.unknownError()
    }

    /**
     * Requests the redeemed promo codes and passes a successful list through unchanged. This is
     * the only call here that is given a validationFailure mapper.
     */
    private suspend fun fetchDiscounts(): Result2<List<ApiRedeemedPromoCodeResponse>, ApiOutcomes> =
        iokiService.getPromoCodes().handle(
            rideTransformation = ::toRedeemedCodes,
            serverFailure = ::handleDiscountsFailure,
            connectivityFailure = ::handleDiscountsNetworkFailure,
            unexpectedFailure = ::handleDiscountsUnknownFailure,
            validationFailure = ::handleInvalidRedeemResponse,
        )

    private fun discountsFailureMessage(): String = "error on redeeming promo code"

    private fun handleDiscountsFailure(rideFailure: ApiErrorResponse): Result2<List<ApiRedeemedPromoCodeResponse>, ApiOutcomes> {
        logFailure(this, rideFailure) { discountsFailureMessage() }

        // Same message fallback as the discount call's server-failure handler.
        val message = rideFailure.errorMessage() ?: UiText.fromResource(StringRes.ERROR_MSG_BODY)
        return ApiOutcomes.serverError(message)
    }

    private fun handleDiscountsNetworkFailure(rideFailure: ConnectivityFailure): Result2<List<ApiRedeemedPromoCodeResponse>, ApiOutcomes> {
        logConnectivityFailure(rideFailure.exception)
        return ApiOutcomes.networkError()
    }

    private fun handleDiscountsUnknownFailure(rideFailure: UnexpectedFailure): Result2<List<ApiRedeemedPromoCodeResponse>, ApiOutcomes> {
        logUnexpectedFailure(rideFailure.exception)
        return ApiOutcomes.unknownError()
    }

    override suspend fun loadPersonalDiscounts(): Result2<List<DiscountItem>, ApiOutcomes> {
        // Discounts are still loaded when the redeemed codes could not be fetched.
        val redeemedCodes = fetchDiscounts().valueOrNull()

        // Runs only after the first call has finished, and this call's result is the method's
        // result.
        return formatDiscounts(redeemedCodes)
    }
}
