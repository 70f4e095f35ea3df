package markers

import address.format.AddressFormatter
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.google.android.gms.maps.model.LatLng
import icons.ColorRes
import mapoverlay.MapOverlay
import mapoverlay.MarkerInfo
import mapoverlay.RouteLine
import text.UiText
import theme.NotificationColors

/** What the route shows at one place: an overlay, or none where the place is not known yet. */
typealias RouteMarker = MapOverlay?

/** The overlays of a solution the backend offered for the ride. */
object RouteMarkers {

    /** A marker at each stop of [solution]'s hops that has a position, titled by its address. */
    fun ofRoutes(solution: ApiOfferedSolution, addressFormatter: AddressFormatter): List<RouteMarker> =
        solution.hops.flatMap { listOfNotNull(it.origin, it.destination) }
            .mapNotNull { stop ->
                val position = stop.position() ?: return@mapNotNull null
                mapoverlay.RouteMarker(
                    position,
                    MarkerInfo(
                        UiText.fromText(stop.address?.let(addressFormatter::formatAddress)),
                        UiText.EMPTY,
                        NotificationColors.startMarker,
                        ColorRes.startMarkerText,
                    ),
                )
            }
            .distinct()

    /** A line along each hop of [solution] whose stops have positions. */
    fun ofTrip(solution: ApiOfferedSolution): List<RouteMarker> =
        solution.hops.mapNotNull { hop ->
            val from = hop.origin?.position() ?: return@mapNotNull null
            val to = hop.destination?.position() ?: return@mapNotNull null
            RouteLine(NotificationColors.routeLine, false, listOf(from, to))
        }

    private fun ApiOfferedSolution.Hop.Stop.position(): LatLng? =
        if (latitude != null && longitude != null) LatLng(latitude, longitude) else null
}
