/*
 * Turns the API's discount-type result into a Result2: a non-empty list succeeds, and every
 * failure is reduced to one of three Failure values.
 */
package app.discounts.actions

import app.api.ApiResult
import app.api.IokiService
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse
import outcome.Result2

/** Loads the personal discount types the user can buy; an empty list is NoDiscounts. */
class GetAvailablePersonalDiscountsAction(private val api: IokiService) {

    /**
     * Connectivity failures become NoConnection, and every other branch of ApiResult becomes
     * Unknown.
     */
    suspend fun execute(): Result2<List<ApiPersonalDiscountTypeResponse>, Failure> =
        when (val result = api.getPersonalDiscountTypes()) {
            is ApiResult.Success ->
                if (result.data.isEmpty()) Result2.Failure(Failure.NoDiscounts) else Result2.Success(result.data)
            is ApiResult.ApiOutcome.ConnectivityFailure -> Result2.Failure(Failure.NoConnection)
            else -> Result2.Failure(Failure.Unknown)
        }

    /**
     * NoDiscounts marks a successful call that returned no types, unlike the two failure values
     * for calls that did not succeed.
     */
    enum class Failure { NoConnection, Unknown, NoDiscounts }
}
