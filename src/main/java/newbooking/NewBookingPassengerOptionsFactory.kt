package newbooking

import api.ApiModule
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import ridemodels.BookingConstraints
import sylaVo.PassengerDatabaseModule
import sylavo.PassengerListViewModel
import sylavo.ScreenUiState
import zalnotro.ZalnoTro

object NewBookingPassengerOptionsFactory {

    private val passengerDao: PassengerDao by lazy {
        PassengerDatabaseModule().run { providePassengerDao(providePassengerDatabase(ApiModule.instance.application())) }
    }

    fun create(constraints: BookingConstraints, initialPassengers: List<ZalnoTro>) =
        Component(constraints, initialPassengers)

    class Component(private val constraints: BookingConstraints, private val initialPassengers: List<ZalnoTro>) {
        fun viewModel(): ScreenUiState = PassengerListViewModel(constraints, initialPassengers, passengerDao)
    }
}
