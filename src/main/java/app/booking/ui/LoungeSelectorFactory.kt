/*
 * Builds LoungeSelectionDelegate instances that share one LocationSelectionDelegate but are each
 * fixed to the arrival or departure location kind.
 */
package app.booking.ui

import app.announcement.LocationSelectionDelegate
import app.location.LocationKind

class LoungeSelectorFactory {

    fun createArrivalSelector(viewModel: LocationSelectionDelegate): LoungeSelectionDelegate {
        return LoungeSelectionDelegate(viewModel, LocationKind.Arrival)
    }

    fun createDepartureSelector(viewModel: LocationSelectionDelegate): LoungeSelectionDelegate {
        return LoungeSelectionDelegate(viewModel, LocationKind.Departure)
    }
}
