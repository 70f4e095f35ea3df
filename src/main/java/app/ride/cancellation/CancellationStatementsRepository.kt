/*
 * Loads the cancellation statements shown for a ride, along with a voucher outcome when the ride
 * requires one. The product list is loaded first, and a failure there only leaves the statements
 * empty. The ride is then fetched through TimeInfo.raceOrFallback, and its result handler decides
 * whether a voucher must be requested. Ride fetch errors are logged and mapped to ApiOutcomes ride
 * failures, and any ride or voucher failure is returned unchanged.
 */
package app.ride.cancellation

import app.api.CombinedApi
import api.TimeInfo
import app.api.fold
import app.api.logApiError
import app.api.toUiText
import cancellationdata.Action
import cancellationdata.StatementItem
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideResponse
import logging.error
import logging.warn
import outcome.Result2 as ActionOutcome
import outcome.asSuccess
import products.GetAllProductsAction
import api.ApiOutcomes

/**
 * Implements CancellationStatementsLoader with the ride API, a product action that supplies
 * statement configuration, and a voucher action.
 */
internal class CancellationStatementsRepository(
    private val iokiService: CombinedApi,
    private val getAllProductsAction: GetAllProductsAction,
    private val getCancellationVoucherAction: CancellationVoucherAction,
) : CancellationStatementsLoader {
    override suspend fun loadCancellations(rideId: String): ActionOutcome<CancellationStatementsLoader.Outcome, ApiOutcomes> {
        // A failed product load becomes an empty list, so loading continues and only the
        // statements come out empty.
        val allProducts = when (val allProductsResult = getAllProductsAction.execute()) {
            is ActionOutcome.Failure -> emptyList()

            is ActionOutcome.Success -> allProductsResult.value
        }

        // The first two lambdas make the same fetchRide call. The third maps the ride result, and
        // the fourth supplies unexpectedFailure.
        return TimeInfo.raceOrFallback(
            { iokiService.fetchRide(rideId) },
            { iokiService.fetchRide(rideId) },
            { rideResult ->
                when (rideResult) {
                    is ActionOutcome.Failure -> rideResult
                    is ActionOutcome.Success -> {
                        val ride = rideResult.value
                        // When no voucher is required, no voucher is requested and the outcome kind is
                        // Loaded.
                        if (!ride.cancellationVoucherRequired) CancellationStatementsLoader.Outcome(
                            Action.Kind.Loaded,
                            findCancellationStatements(ride, allProducts),
                        ).asSuccess()
                        else {
                            // The voucher request carries the ride's version taken from the
                            // fetched ride.
                            val request = ApiCancellationVoucherRequest(ride.version)
                            val voucherRequestResult = getCancellationVoucherAction.requestVoucher(rideId, request)
                            when (voucherRequestResult) {
                                is ActionOutcome.Failure -> voucherRequestResult
                                is ActionOutcome.Success -> {
                                    // In this branch the outcome kind is whatever value the
                                    // voucher action returned, not Loaded. The statements are
                                    // computed the same way as in the no-voucher branch.
                                    ActionOutcome.Success(
                                        CancellationStatementsLoader.Outcome(
                                            voucherRequestResult.value,
                                            findCancellationStatements(ride, allProducts),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            },
            { ApiOutcomes.RideResultFactory.unexpectedFailure() },
        )
    }

    /**
     * Only the first product whose id matches the ride's product and whose statements are enabled is used. With
     * no match, the list is empty. Only visible items are kept.
     */
    private fun findCancellationStatements(
        response: ApiRideResponse,
        allProducts: List<ApiProduct>,
    ) = allProducts
        .firstOrNull { product -> product.id == response.productId && product.rideCancellation.statementsEnabled }
        ?.cancellationStatements
        ?.filter { it.visible }
        .orEmpty()
        .map { statementItem ->
            StatementItem(
                statementItem.title,
                statementItem.description,
            )
        }

    /**
     * Folds the four branches of getRide into either a ride success or one of three ApiOutcomes
     * failures. Each failure branch logs before it returns.
     */
    private suspend fun CombinedApi.fetchRide(rideId: String): ActionOutcome<ApiRideResponse, ApiOutcomes> {
        val apiResult = getRide(rideId)

        return apiResult.fold(
            { it.asSuccess() },
            { errorResponse ->
                logApiError(this, errorResponse) { "error when loading rideId: $rideId" }

                // A UI message taken from the error response is preferred. With no message, the
                // result falls back to unexpectedFailure.
                errorResponse.toUiText()?.let(ApiOutcomes.RideResultFactory::failureWithMessage)
                    ?: ApiOutcomes.RideResultFactory.unexpectedFailure()
            },
            { failure ->
                this.warn(failure.exception()) { "Connectivity error. Failed to fetch ride" }
                // Connectivity failures are logged at warn level, while the unexpected branch logs
                // at error level.
                ApiOutcomes.RideResultFactory.connectivityFailure()
            },
            { unexpected ->
                this.error(unexpected.exception()) { "Failed to fetch ride" }
                ApiOutcomes.RideResultFactory.unexpectedFailure()
            },
        )
    }
}
