/*
 * Books a ride, with an optional payment step first. When no payment method is given, invoke books
 * straight away. Otherwise it gives purchaseAction a callback that runs startBookingFlow with the
 * authentication result, and then maps the resulting FetchResult back to a BookingResult. bookRide
 * runs inside ApiControlFlow.executeWithVersion, which fetches the ride version before
 * sendBookingRequest posts the booking through CombinedApi. HTTP, connectivity and unexpected
 * failures each have their own handler, and a 409 conflict is thrown as
 * ApiControlFlow.ConflictSignal instead of becoming a result.
 */
package app.payment2

import app.api.ApiControlFlow
import app.api.ApiResult
import app.api.ApiResultHandler
import app.api.CombinedApi
import androidx.fragment.app.Fragment
import com.dormeria.lib.api.models.ApiBookingRequest
import api.ApiOutcomes.RideResultFactory
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import logging.LogLevel
import logging.Logger
import outcome.Result2 as ActionOutcome
import app.payment2.BookingResult as Result2
import outcome.Outcomes
import payment.model.PaymentMethod
import payment.toRequest

internal class BookingPurchase(
    private val purchaseAction: PurchaseAction,
    private val iokiService: CombinedApi,
) : SuspendPurchaseAction {

    override suspend operator fun invoke(
        activity: Fragment,
        rideId: String,
        productId: String,
        version: Int,
        paymentMethod: PaymentMethod?,
    ): Result2 {
        // Without a payment method there is nothing to authorise, so the booking is sent with a
        // null payment method and a null authentication result, and its result is returned as is.
        if (paymentMethod == null) {
            return bookRide(rideId, version, productId, null, null)
        }

        // purchaseAction receives the callback that builds the booking Single from the
        // authentication result, and await suspends until that Single emits.
        val result = purchaseAction.invoke(activity, paymentMethod) { authResult ->
            startBookingFlow(rideId, version, productId, paymentMethod, authResult)
        }.await()

        // Maps back to BookingResult. An UnknownError with a null message falls back to the
        // generic unknown failure.
        return when (result) {
            is FetchResult.Success -> Outcomes.success(Unit)
            FetchResult.ConnectivityError -> RideResultFactory.connectivityFailure()
            is FetchResult.UnknownError -> result.message?.let {
                RideResultFactory.failureWithText(it)
            } ?: RideResultFactory.unknownFailure()
        }
    }

    private fun startBookingFlow(
        rideId: String,
        version: Int,
        productId: String,
        paymentMethod: PaymentMethod,
        authResult: String?,
    ): Single<FetchResult> {
        // Runs the suspending booking on the IO dispatcher and exposes it to purchaseAction as a
        // Single. Any failure, including a connectivity one, becomes an UnknownError carrying its
        // uiText.
        return rxSingle(Dispatchers.IO) {
            when (val result = bookRide(rideId, version, productId, paymentMethod, authResult)) {
                is ActionOutcome.Success -> FetchResult.Success(Unit)
                is ActionOutcome.Failure -> FetchResult.UnknownError(result.value.uiText)
            }
        }
    }

    private suspend fun bookRide(
        rideId: String,
        version: Int,
        productId: String,
        paymentMethod: PaymentMethod?,
        authResult: String?,
    ): Result2 {
        return ApiControlFlow.executeWithVersion(
            request = { Outcomes.success(version) },
            action = { iokiService.fetchRideVersion(rideId) },
            onSuccess = { outcome ->
                when (outcome) {
                    is ActionOutcome.Failure -> Outcomes.failure(outcome.value)
                    is ActionOutcome.Success -> {
                        // The booking's version comes from this outcome, not directly from the
                        // version parameter.
                        val rideVersion = outcome.value
                        val request = ApiBookingRequest(
                            version = rideVersion,
                            productId = productId,
                            paymentMethod = paymentMethod?.toRequest(),
                            authenticationResult = authResult,
                        )
                        sendBookingRequest(rideId, request)
                    }
                }
            },
            onUnknownFailure = { RideResultFactory.unknownFailure() },
        )
    }

    private suspend fun sendBookingRequest(
        rideId: String,
        request: ApiBookingRequest,
    ): Result2 {
        val result = iokiService.createBooking(
            rideId,
            request,
        )

        return ApiResultHandler.handle(
            outcome = result,
            onSuccess = { _ -> Outcomes.success(Unit) },
            onHttpError = ::mapBookingError,
            onConnectivityError = ::handleConnectivityError,
            onUnexpectedFailure = ::handleUnexpectedError,
        )
    }

    private fun mapBookingError(error: ApiResult.ApiOutcome.ApiErrorResponse): Result2 {
        // A 409 conflict is signalled to ApiControlFlow instead of being mapped
        if (error.code == 409) {
            throw ApiControlFlow.ConflictSignal
        }

        // Other HTTP errors are logged. The user sees the UI text that toUiText finds in the error
        // response, or the generic unknown failure if it finds none.
        ApiResultHandler.logError(this, error) { "Failed to create booking" }
        val message = ApiResultHandler.toUiText(error)

        return message?.let { RideResultFactory.failureWithText(it) } ?: RideResultFactory.unknownFailure()
    }

    private fun handleConnectivityError(failure: ApiResult.ApiOutcome.ConnectivityFailure): Result2 {
        // The level check skips the log call entirely when WARN is disabled.
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(
                this,
                message = "Failed to create booking. Connectivity error",
                throwable = failure.cause,
            )
        }
        return RideResultFactory.connectivityFailure()
    }

    private fun handleUnexpectedError(failure: ApiResult.ApiOutcome.UnexpectedFailure): Result2 {
        // Unexpected failures are logged at ERROR with their cause and reported as the generic
        // unknown failure.
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(
                this,
                message = "Failed to create booking",
                throwable = failure.cause,
            )
        }
        return RideResultFactory.unknownFailure()
    }
}
