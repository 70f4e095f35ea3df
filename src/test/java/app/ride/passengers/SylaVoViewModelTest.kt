/*
 * Unit test for `SylaVoViewModel` adding passengers up to the limit. With a maximum of two
 * passengers and one already present, adding a second turns `canAddPassengers` from true to false.
 * It also emits exactly one close request and calls the referral prompt setter once. The fetcher
 * answers true for any id of 2 or more. The test then checks that the rows keep both passengers in
 * the order they were added.
 */
package app.ride.passengers

import android.app.Application
import app.remote.ItemFetcher
import options.PassengerCategory
import options.PassengerCategory.PassengerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import referral.SetReferralPromptShown
import ridemodels.BookingConstraints
import selection.PassengerSelection

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SylaVoViewModelTest {

    /**
     * Builds a selection of the given category, with a null first argument and no options.
     */
    private fun passenger(type: PassengerType) = PassengerSelection(null, PassengerCategory(type), emptyList())

    @Test
    fun theLastAllowedPassengerEndsAddingAndTheDueReferralPromptClosesTheListOnce() {
        var promptsShown = 0
        val viewModel = SylaVoViewModel(
            BookingConstraints(maxPassengers = 2, passengerTypes = emptyList(), options = emptyList(), nameInputEnabled = false),
            listOf(passenger(PassengerType.FALLBACK)),
            object : ItemFetcher {
                // Answers true only for ids of 2 or more.
                override suspend fun fetchById(id: Int): Boolean = id >= 2
            },
            SetReferralPromptShown { promptsShown++ },
        )
        // `test()` subscribers record every value emitted from here on.
        val canAdd = viewModel.getCanAddPassengers().test()
        val closes = viewModel.getCloseRequests().test()

        viewModel.addPassenger(passenger(PassengerType.WHEELCHAIR))

        // True reflects one of two seats taken, and false follows the second passenger reaching
        // the maximum.
        assertEquals(listOf(true, false), canAdd.values())
        assertEquals(1, closes.values().size)
        assertEquals(1, promptsShown)
        val rows = viewModel.getPassengersState().test().values().last()
        // Rows keep insertion order: the initial passenger first, the added one second.
        assertTrue(rows.map { it.passenger.passengerType.kind } == listOf(PassengerType.FALLBACK, PassengerType.WHEELCHAIR))
    }
}
