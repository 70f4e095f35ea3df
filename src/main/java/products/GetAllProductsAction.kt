/*
 * Fetches the bootstrap and maps it to its product list or an outcome kind.
 */
package products

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiProduct
import outcome.Result2

/** Every product of the provider, as the bootstrap lists them. */
class GetAllProductsAction(private val api: CombinedApi) {
    /**
     * Connectivity failures give Offline; every other failure is Generic.
     */
    suspend operator fun invoke(): Result2<List<ApiProduct>, ApiOutcomes> =
        when (val result = api.getBootstrap()) {
            is ApiResult.Success -> Result2.ActionOutcomeSuccess(result.data.products)
            is ApiResult.ApiOutcome.ConnectivityFailure -> Result2.ActionOutcomeFailure(ApiOutcomes.Offline)
            else -> Result2.ActionOutcomeFailure(ApiOutcomes.Generic)
        }

    /**
     * Same as invoke.
     */
    suspend fun execute() = invoke()
}
