package app.announcement

import app.util3.NullableCombiner
import strings.StringRes
import com.google.android.gms.maps.model.LatLng
import common.CommonStrings
import icons.ColorRes
import theme.NotificationColors
import location.AreaValue
import mapoverlay.MarkerInfo
import mapoverlay.RouteLine
import mapoverlay.RouteMarker
import mapping.endArea
import mapping.routeDestination
import mapping.routeOrigin
import mapping.startArea
import mapping.toLatLng
import ride.ProductSelectionContent
import text.UiText

/**
 * Builds the route line between origin and destination of the given step. Returns an empty list
 * when either of them is missing.
 */
internal fun buildRouteLines(state: ProductSelectionContent): List<RouteLine> =
  buildRouteLinesOrEmpty(state)

/** Builds start and end markers; either value is `null` when its area is unavailable. */
internal fun buildStopMarkers(state: ProductSelectionContent): Pair<RouteMarker?, RouteMarker?> =
  buildMarkerPair(state)

private fun buildRouteLinesOrEmpty(state: ProductSelectionContent): List<RouteLine> {
  // the block only runs when both origin and destination are present
  val lines = NullableCombiner.combine(
    state.routeOrigin(),
    state.routeDestination(),
  ) { origin, destination ->
    listOf(
      RouteLine(
        NotificationColors.routeLine,
        true,
        listOf(origin.toLatLng(), destination.toLatLng()),
      ),
    )
  }

  // Missing origin or destination yields an empty list, never null, so no line is drawn.
  return lines ?: emptyList()
}

/**
 * An unnamed area still gets marker info, just with an empty label.
 */
private fun AreaValue.toLabelText() = when (this) {
  is AreaValue.Named -> UiText.fromText(text)
  is AreaValue.Unnamed -> UiText.EMPTY
}

/**
 * The position comes from the area coordinates; the title is a resource and the label depends on
 * whether the area is named.
 */
private fun AreaValue.toMarkerOverlay(titleRes: Int, color: Int, textColor: Int) = RouteMarker(
  position = LatLng(area.latitude, area.longitude),
  info = MarkerInfo(UiText.fromResource(titleRes), toLabelText(), color, textColor),
)

/**
 * Each marker is built on its own, so a missing start area still leaves the end marker, and the
 * reverse.
 */
private fun buildMarkerPair(state: ProductSelectionContent): Pair<RouteMarker?, RouteMarker?> {
  val start = state.startArea()?.toMarkerOverlay(
    CommonStrings.startMarkerTitle,
    NotificationColors.startMarker,
    ColorRes.startMarkerText,
  )
  val end = state.endArea()?.toMarkerOverlay(
    StringRes.endMarkerTitle,
    NotificationColors.endMarker,
    ColorRes.endMarkerText,
  )

  return start to end
}
