/*
 * Binds the ride options sheet: it logs that the sheet was shown, fills the sheet's ComposeView
 * with a TitleSection driven by the view model's state, and wires the passenger result flow
 * through OptionsResultBinder. User actions from TitleSection reach handleEvent, which records a
 * tracking event where one exists and then calls the matching view model method. Subscriptions go
 * into the disposable scope passed to bind, so their lifetime follows the caller's.
 */
package app.booking.ui

import android.view.View
import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.announcement.BookingState
import app.announcement.RideOptionsViewModel
import app.di3.Layouts
import app.di3.StringResources
import app.di3.ViewIds
import app.map2.RideCreationFragment
import app.tracking.events.ContinueClicked
import app.tracking.events.DestinationClicked
import app.tracking.events.OriginClicked
import app.tracking.events.SylaVoShown
import app.tracking.events.PassengersClicked
import app.tracking.events.TimeClicked
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableScope
import sheets.SheetContent
import text.UiText
import tracking.logEvent
import ui.compose.util.composeView

class SylaVoSheet(
    private val viewModel: RideOptionsViewModel,
) : SheetContent<RideCreationFragment> {

    override val layoutId: Int = Layouts.sylaVoSheet

    override val sheetConfig: UiText = UiText.fromResource(StringResources.sylaVoTitle)

    override fun bind(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableScope,
    ) {
        showContent(fragment, view, disposables)
    }

    fun showContent(
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableScope,
    ) {

        SylaVoShown.logEvent()

        // animateContentSize lets the sheet's height change smoothly as the composed content grows
        // or shrinks with the state.
        view.findViewById<ComposeView>(ViewIds.composeView).composeView(Modifier.animateContentSize()) {
            // Empty is rendered until the state stream emits its first value.
            val state by viewModel.state.collectAsState(BookingState.Empty)
            TitleSection(state) { event ->
                handleEvent(event)
            }
        }

        // Each call adds one more request subscription to the scope, and it stays until the scope
        // is disposed.
        OptionsResultBinder.bind(viewModel, fragment, disposables)
    }

    private fun handleEvent(event: RideEvent) {
        // Every branch except RideOptionChanged logs a tracking event first and then forwards to
        // the view model; option changes pass the option and its value straight through.
        when (event) {
            is RideEvent.Origin -> {
                OriginClicked.logEvent()
                viewModel.onOriginClick()
            }
            is RideEvent.Destination -> {
                DestinationClicked.logEvent()
                viewModel.onDestinationClick()
            }
            is RideEvent.Time -> {
                TimeClicked.logEvent()
                viewModel.onTimeClick()
            }
            is RideEvent.Passenger -> {
                PassengersClicked.logEvent()
                viewModel.onPassengersClick()
            }
            is RideEvent.Continue -> {
                ContinueClicked.logEvent()
                viewModel.onContinueClick()
            }
            is RideEvent.RideOptionChanged -> {
                viewModel.onRideOptionChanged(event.option, event.value)
            }
        }
    }
}
