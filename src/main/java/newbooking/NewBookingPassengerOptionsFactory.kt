/*
 * Builds the passenger options screen state for a new booking from its booking constraints and
 * initial passengers. The view model ties it to a referral prompt's decision and its shown
 * callback.
 */
package newbooking

import api.ApiModule
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import ridemodels.BookingConstraints
import sylaVo.PassengerDatabaseModule
import app.remote.ItemFetcher
import app.ride.passengers.SylaVoViewModel
import branding.R as BrandingR
import referrals.ReferralsPromptViewModel
import referrals.ReferralsPromptViewModelFactory
import sylavo.ScreenUiState
import zalnotro.ZalnoTro

object NewBookingPassengerOptionsFactory {

    /**
     * Built lazily on first access from the application's database, then shared by every caller.
     */
    internal val passengerDao: PassengerDao by lazy {
        PassengerDatabaseModule().run { providePassengerDao(providePassengerDatabase(ApiModule.instance.application())) }
    }

    fun create(constraints: BookingConstraints, initialPassengers: List<ZalnoTro>) =
        Component(constraints, initialPassengers)

    class Component(private val constraints: BookingConstraints, private val initialPassengers: List<ZalnoTro>) {
        /** The new ride's passengers; the referral prompt is due once, where the provider offers referrals. */
        fun viewModel(): ScreenUiState {
            val app = ApiModule.instance.application()
            // A new prompt view model, named after the app, is made on each viewModel call.
            val prompt = ReferralsPromptViewModelFactory(app.getString(BrandingR.string.app_name)).create(ReferralsPromptViewModel::class.java)
            // Adapts the prompt to ItemFetcher: any id gets the prompt's current shouldShowPrompt
            // answer.
            val shouldShowPrompt = object : ItemFetcher {
                override suspend fun fetchById(id: Int): Boolean = prompt.shouldShowPrompt()
            }
            // onPromptShown goes in as the callback, so the prompt can record that it appeared.
            return SylaVoViewModel(constraints, initialPassengers, shouldShowPrompt, prompt::onPromptShown)
        }
    }
}
