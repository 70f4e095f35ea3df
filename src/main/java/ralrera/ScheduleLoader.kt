/*
 * Loads a ride's departures in three dependent steps. It first fetches the ride to learn its
 * product id, then fetches the full product list to find that product's zone, and only then
 * requests the schedules from the given URL. Any failure along the way ends the call with an Error
 * that carries a message. Success returns the schedules together with the zone.
 */
package ralrera

import app.api.ApiResult
import app.api.ApiResultHandler
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiScheduleResponse
import outcome.Result2
import products.GetAllProductsAction
import strings.StringRes
import text.UiText
import java.time.ZoneId

/** Loads the departures at the ride's station from [schedulesUrl], in the zone of the ride's product. */
fun interface ScheduleLoader {
    suspend operator fun invoke(rideId: String, schedulesUrl: String): Result2<Schedules, Error>

    data class Schedules(val schedules: List<ApiScheduleResponse>, val zoneId: ZoneId)

    data class Error(val message: UiText?)
}

class ApiScheduleLoader(
    private val api: CombinedApi,
    private val getAllProductsAction: GetAllProductsAction,
) : ScheduleLoader {
    override suspend fun invoke(rideId: String, schedulesUrl: String): Result2<ScheduleLoader.Schedules, ScheduleLoader.Error> {
        // Every failed ride request returns early. A successful response with no data or no
        // product id leaves productId null, which later falls back to UTC rather than failing.
        val productId = when (val ride = api.getRide(rideId)) {
            is ApiResult.Success -> ride.data?.productId
            is ApiResult.ApiOutcome.ApiErrorResponse -> return Result2.ActionOutcomeFailure(ScheduleLoader.Error(ApiResultHandler.errorMessage(ride)))
            is ApiResult.ApiOutcome.ConnectivityFailure ->
                return Result2.ActionOutcomeFailure(ScheduleLoader.Error(UiText.fromResource(StringRes.errorNoConnection)))
            is ApiResult.ApiOutcome.UnexpectedFailure ->
                return Result2.ActionOutcomeFailure(ScheduleLoader.Error(UiText.fromResource(StringRes.errorUnexpected)))
        }
        // Any product result that isn't Result2.Success becomes the generic unexpected-error
        // message, whatever it held.
        val productsResult = getAllProductsAction() as? Result2.Success
            ?: return Result2.ActionOutcomeFailure(ScheduleLoader.Error(UiText.fromResource(StringRes.errorUnexpected)))
        val products = productsResult.value.orEmpty()
        // Example: productId "p1" with products [p0, p1 in Europe/Berlin] gives Europe/Berlin. A
        // null productId, an empty list or no match gives UTC, so the schedules still load.
        val zoneId = products.firstOrNull { it.id == productId }?.zoneId ?: ZoneId.of("UTC")
        // This request is reached only after both lookups succeed, so a ride or product failure
        // never triggers it.
        return when (val result = api.getSchedules(schedulesUrl, null)) {
            is ApiResult.Success -> Result2.ActionOutcomeSuccess(ScheduleLoader.Schedules(result.data, zoneId))
            is ApiResult.ApiOutcome.ApiErrorResponse -> Result2.ActionOutcomeFailure(ScheduleLoader.Error(ApiResultHandler.errorMessage(result)))
            is ApiResult.ApiOutcome.ConnectivityFailure ->
                Result2.ActionOutcomeFailure(ScheduleLoader.Error(UiText.fromResource(StringRes.errorNoConnection)))
            is ApiResult.ApiOutcome.UnexpectedFailure ->
                Result2.ActionOutcomeFailure(ScheduleLoader.Error(UiText.fromResource(StringRes.errorUnexpected)))
        }
    }
}
