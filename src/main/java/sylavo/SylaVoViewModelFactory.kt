/*
 * Creates the ScreenUiState for SylaVoFragment according to the ride type. A new booking gets a
 * view model from NewBookingPassengerOptionsFactory built with the constraints and initial
 * passengers. An existing ride gets one from AccountUiState built with the rideId and constraints,
 * so initialPassengers goes unused there.
 */
package sylavo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import newbooking.NewBookingPassengerOptionsFactory
import zalnotro.ZalnoTro
import ridebooking.AccountUiState
import ridemodels.BookingConstraints

internal class SylaVoViewModelFactory(
    private val type: RideType,
    private val constraints: BookingConstraints,
    private val initialPassengers: List<ZalnoTro>,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that cannot hold a ScreenUiState fails here with
        // IllegalStateException, before either view model is built.
        check(modelClass.isAssignableFrom(ScreenUiState::class.java)) {
            "Unknown ViewModel class $modelClass"
        }

        val viewModel: ScreenUiState = when (type) {
            RideType.New -> {
                NewBookingPassengerOptionsFactory
                    .create(constraints, initialPassengers)
                    .viewModel()
            }

            is RideType.Existing -> {
                AccountUiState
                    .create(type.rideId, constraints)
                    .viewModel()
            }
        }

        return modelClass.cast(viewModel)!!
    }
}
