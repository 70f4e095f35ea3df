package search

import com.dormeria.lib.api.models.ApiOfferedSolution
import text.UiText
import kotlin.time.Duration

/** One offered solution as the offers list shows it: its [id], title, times, fare, transfers and the [hops] it rides. */
data class RouteHop(
    val id: String,
    val routeTitle: String?,
    val departureTime: UiText,
    val fareText: UiText,
    val transfersText: UiText,
    val routeDuration: UiText,
    val walkTimeDuration: UiText,
    val hops: List<RouteHopItem>,
    val imageResId: Int?,
) {
    /** A hop of the solution: how it travels, how far, on which line ([label]), its stops and how long it takes. */
    data class RouteHopItem(
        val type: ApiOfferedSolution.Hop.Type,
        val distanceInM: Long,
        val label: String?,
        val stops: List<ApiOfferedSolution.Hop.Stop>,
        val duration: Duration,
    )
}
