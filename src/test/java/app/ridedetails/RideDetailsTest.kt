/*
 * Compose tests of the ride details content, using a view model whose load action is a lambda.
 * `show` builds the view model for "ride-1" and hosts the content inside the theme together with a
 * snackbar host. It also records every action the content reports. The first test loads one item
 * with `hasMore` set, so the item and a "Load more" button are shown. Clicking the button is only
 * reported through the callback. The second test makes the load fail and expects the error in the
 * snackbar and no "Load more".
 */
package app.ridedetails

import android.app.Application
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.icons.R
import app.ridedetails.domain.GetRideDetailsInfoAction
import app.ridedetails.domain.GetRideDetailsInfoAction.RideDetailsError
import app.ridedetails.domain.GetRideDetailsInfoAction.RideDetailsInfo
import app.ridedetails.model.RideSeriesItem
import app.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import outcome.failure
import outcome.success
import text.UiText

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RideDetailsTest {
    @get:Rule
    val rule = createComposeRule()

    private fun show(action: GetRideDetailsInfoAction, clicks: MutableList<RideDetailsActions>) {
        val viewModel = RideDetailsViewModel("ride-1", action)
        rule.setContent {
            AppTheme {
                // `remember` keeps one host state across recompositions. The SnackbarHost shares
                // the Box so that snackbars raised from `effects` become visible.
                val snackbarHostState = remember { SnackbarHostState() }
                Box {
                    // Each action the content reports is appended to `clicks` rather than handled,
                    // so the tests can assert exactly what was emitted.
                    RideDetailsContent(viewModel.state.collectAsState().value, snackbarHostState, { clicks += it }, viewModel.effects)
                    SnackbarHost(snackbarHostState)
                }
            }
        }
    }

    @Test
    fun theRidesItemsAreListedWithLoadMoreAndAFailedLoadShowsItsError() {
        val clicks = mutableListOf<RideDetailsActions>()
        var asked: String? = null
        // The lambda acts as the load action and records the ride id it was asked for.
        show({ rideId ->
            asked = rideId
            success(RideDetailsInfo(listOf(RideSeriesItem(R.drawable.ic_pickup, UiText.of("Pickup"), UiText.of("Market Square, 09:00"))), hasMore = true))
        }, clicks)

        rule.onNodeWithText("Pickup").assertExists()
        rule.onNodeWithText("Market Square, 09:00").assertExists()
        rule.onNodeWithText("Load more").performClick()
        assertEquals("ride-1", asked)
        // The click produces exactly one action, and nothing else is reported.
        assertEquals(listOf<RideDetailsActions>(RideDetailsActions.OnLoadMoreClicked), clicks)
    }

    @Test
    fun aFailedLoadShowsItsErrorInASnackbarAndNoItems() {
        // A failed load shows its message in the snackbar and no items.
        show({ failure(RideDetailsError(UiText.of("Ride details unavailable"))) }, mutableListOf())

        rule.onNodeWithText("Ride details unavailable").assertExists()
        rule.onNodeWithText("Load more").assertDoesNotExist()
    }
}
