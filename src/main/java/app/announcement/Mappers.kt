/*
 * Maps ride and station data to lookups, directions, map markers and UI places. Each public
 * function delegates to a private extension holding the logic, so callers only see the thin public
 * entry points. Station lookup scans the composer's station list by id. Direction and marker
 * choice depend on the selection content's subtype and place role. UI place building copies
 * station fields into a flat model.
 */
package app.announcement

import app.location.LocationKind
import app.place.UiPlace
import app.ride.Composer
import ride.ProductSelectionContent
import app.station.Station
import app.tracking.events.*

fun findPlace(composer: Composer): Station? =
    composer.findPlaceById()

/**
 * Only the Departure and Arrival subtypes map to a direction; any other selection content gives
 * null, which callers must handle.
 */
fun ProductSelectionContent.toDirection(): LocationKind? =
    directionOf()

fun Station.StationType.toMarker(role: ProductSelectionContent.PlaceRole): TransportIcon? =
    markerFor(role)

fun Station.toUiPlace(): UiPlace =
    buildUiPlace()

/**
 * A linear scan in list order: with duplicate ids the first station wins, and an empty list or an
 * unmatched stationId gives null.
 */
private fun Composer.findPlaceById(): Station? =
    stations.firstOrNull { station -> station.id == stationId }

private fun ProductSelectionContent.directionOf(): LocationKind? {
    return when (this) {
        is ProductSelectionContent.Departure -> LocationKind.Departure
        is ProductSelectionContent.Arrival -> LocationKind.Arrival
        else -> null
    }
}

private fun Station.StationType.markerFor(
    role: ProductSelectionContent.PlaceRole
): TransportIcon? {
    // Only ORIGIN and DESTINATION get icons; any other role falls to the else branch and gives
    // null, e.g. (DESTINATION, TRAM) gives DestinationTramIcon.
    return when (role) {
        ProductSelectionContent.PlaceRole.ORIGIN ->
            when (this) {
                Station.StationType.DRUGSTORE -> OriginDrugstoreIcon
                Station.StationType.COFFEE -> OriginCoffeeIcon
                Station.StationType.WINEBAR -> OriginWineBarIcon
                Station.StationType.RESTAURANT -> OriginRestaurantIcon
                Station.StationType.HOSPITAL -> OriginHospitalIcon
                Station.StationType.GROCERYSTORE -> OriginGroceryStoreIcon
                Station.StationType.HOTEL -> OriginHotelIcon
                Station.StationType.STATION -> OriginStationIcon
                Station.StationType.TRAM -> OriginTramIcon
                Station.StationType.BUS -> OriginBusIcon
                Station.StationType.TRAIN -> OriginTrainIcon
                Station.StationType.SHARING_STATION -> OriginSharingStationIcon
                Station.StationType.OTHER -> OriginOtherIcon
            }

        ProductSelectionContent.PlaceRole.DESTINATION ->
            when (this) {
                Station.StationType.DRUGSTORE -> DestinationDrugstoreIcon
                Station.StationType.COFFEE -> DestinationCoffeeIcon
                Station.StationType.WINEBAR -> DestinationWineBarIcon
                Station.StationType.RESTAURANT -> DestinationRestaurantIcon
                Station.StationType.HOSPITAL -> DestinationHospitalIcon
                Station.StationType.GROCERYSTORE -> DestinationGroceryStoreIcon
                Station.StationType.HOTEL -> DestinationHotelIcon
                Station.StationType.STATION -> DestinationStationIcon
                Station.StationType.TRAM -> DestinationTramIcon
                Station.StationType.BUS -> DestinationBusIcon
                Station.StationType.TRAIN -> DestinationTrainIcon
                Station.StationType.SHARING_STATION -> DestinationSharingStationIcon
                Station.StationType.OTHER -> DestinationOtherIcon
            }

        else -> null
    }
}

/**
 * Position is flattened into separate latitude and longitude values, and the station's type is
 * carried over as stationType.
 */
private fun Station.buildUiPlace(): UiPlace =
    UiPlace(
        stationId = id,
        stationName = name,
        latitude = position.latitude,
        longitude = position.longitude,
        stationType = type
    )
