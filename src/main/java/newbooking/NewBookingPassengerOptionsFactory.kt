package newbooking

import ridemodels.BookingConstraints
import sylavo.PassengerListViewModel
import sylavo.ScreenUiState
import zalnotro.ZalnoTro

object NewBookingPassengerOptionsFactory {

    fun create(constraints: BookingConstraints, initialPassengers: List<ZalnoTro>) =
        Component(constraints, initialPassengers)

    class Component(private val constraints: BookingConstraints, private val initialPassengers: List<ZalnoTro>) {
        fun viewModel(): ScreenUiState = PassengerListViewModel(constraints, initialPassengers)
    }
}
