package ridebooking

import newbooking.NewBookingPassengerOptionsFactory
import ridemodels.BookingConstraints
import sylavo.PassengerListViewModel
import sylavo.ScreenUiState

/** The passenger options of a booked ride: the editor starts from the kept passenger list. */
object AccountUiState {

    fun create(rideId: String, constraints: BookingConstraints) = Component(rideId, constraints)

    class Component(val rideId: String, private val constraints: BookingConstraints) {
        fun viewModel(): ScreenUiState = PassengerListViewModel(constraints, emptyList(), NewBookingPassengerOptionsFactory.passengerDao)
    }
}
