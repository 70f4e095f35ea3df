/*
 * Converts API offer and ride responses into app-level fare and ride models. The fare mapping
 * returns null when the solution or its fare is absent, and it takes the amount and the currency
 * from the final price when there is one, falling back to the base price for each. The ride
 * mapping copies response fields and derives the status, rate and voucher balance through helper
 * objects.
 */
package app.di

import ride.FareCalculator
import app.fare.FareState
import app.ride.RideMapper
import ride.RideModel
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideResponse

/**
 * Maps [ApiOfferedSolution] into [FareState].
 */
fun ApiOfferedSolution?.toFareState(): FareState? =
    this?.fare?.let { fareResponse ->
        when {
            // Hidden is checked first, so a hidden fare with a positive amount still maps to
            // Hidden. Example: with no final price and a base price of amount 1250, the result is
            // Priced with minorPrice 1250 and the base price's currency.
            fareResponse.hidden -> FareState.Hidden
            // The final price, when present, is tested for zero before the regular price.
            (fareResponse.finalPrice ?: fareResponse.price).amount == 0 -> FareState.Free
            else -> FareState.Priced(
                minorPrice = fareResponse.finalPrice?.amount
                    ?: fareResponse.price.amount,
                currencyCode = fareResponse.finalPrice?.currency
                    ?: fareResponse.price.currency,
                localizedPrice = fareResponse.type,
            )
        }
    }

/**
 * The product supplies the source path and feeds the rate and voucher-balance calculations, while
 * every other field comes from the response itself.
 */
fun ApiRideResponse.toRideModel(
    product: ApiProduct,
): RideModel {
    return RideModel(
        solutions = offeredSolutions,
        version = version,
        state = state,
        pickup = pickup,
        status = RideMapper.toStatus(this),
        iconUrl = iconUrl,
        sourceProductPath = product.productPath,
        assignmentStatus = assignmentStatus,
        waitingPossibilityOfPriceChange = waitingPossibilityOfPriceChange,
        safetyCheckStatus = safetyCheckStatus,
        completedRate = FareCalculator.rate(
            offeredPrice = offeredPrice,
            filteredProduct = product,
            ownerIsCorporate = true,
        ),
        freeRideVoucherBalance =
        FareCalculator.voucherBalance(product, voucher),
        offerDetailsUrl = offerDetailsUrl,
        featureVisibilities = featureVisibilities,
        offerExpiresAt = offerExpiresAt,
    )
}
