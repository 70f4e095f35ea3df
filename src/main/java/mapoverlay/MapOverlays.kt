package mapoverlay

import com.google.android.gms.maps.model.LatLng
import text.UiText

/** Something the ride-creation map draws along the route: a marker or a line. */
sealed interface MapOverlay

/** A marker's info window: its [title] and [label], in [color] with text in [textColor] (colour resources). */
data class MarkerInfo(val title: UiText, val label: UiText, val color: Int, val textColor: Int)

data class RouteMarker(val position: LatLng, val info: MarkerInfo) : MapOverlay

/** A line through [points] in [color] (a colour resource); [dashed] while it only joins the route's ends. */
data class RouteLine(val color: Int, val dashed: Boolean, val points: List<LatLng>) : MapOverlay
