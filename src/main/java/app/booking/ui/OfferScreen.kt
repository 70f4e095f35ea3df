/*
 * Binds the offer screen to a ride creation fragment. On bind, it fills the layout's Compose view
 * with offer content driven by the view model's state flow and sends user events back to the view
 * model. An offer click logs its optional analytics event before reporting the chosen solution id,
 * and a cancel click goes straight to the view model. Alongside the UI, dismiss events from the
 * view model are subscribed in the given disposable scope, and each one is logged.
 */
package app.booking.ui

import android.view.View
import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.announcement.OfferViewModel
import app.announcement.RideSearchState
import app.di3.R
import app.map2.RideCreationFragment
import binding.ScreenBinding
import binding.subscribe
import ui.compose.util.composeView
import disposables.DisposableScope
import lifecycle.collectAsState
import text.UiText
import tracking.logEvent

class OfferScreen(private val viewModel: OfferViewModel) : ScreenBinding {
    override val layoutId: Int = R.layout.offer_screen
    override val stateSpec: UiText = UiText.fromResource(R.string.ride_offers_title)

    override fun bind(fragment: Fragment, view: View, disposables: DisposableScope) {
        // The cast throws ClassCastException if this screen is bound to any fragment that is not a
        // RideCreationFragment.
        renderOffer(fragment as RideCreationFragment, view, disposables)
    }

    override fun release(fragment: Fragment, view: View) {
        super.release(fragment as RideCreationFragment, view)
    }

    fun renderOffer(fragment: RideCreationFragment, view: View, disposables: DisposableScope) {
        val composeView = view.findViewById<ComposeView>(R.id.offer_compose)
        composeView.composeView(Modifier.animateContentSize()) {
            // Until the flow emits, the content renders a Loading state with empty text and a
            // false flag, so the first composition always has a state to draw.
            val state by viewModel.state.collectAsState(
                initial = RideSearchState.Loading(UiText.EmptyText, false)
            )
            RideOffersContent(state = state) { event ->
                when (event) {
                    is OfferScreenEvent.OfferClicked -> {
                        event.trackEvent?.let { logEvent(event = it) }
                        viewModel.onOfferClicked(solutionId = event.solutionId)
                    }
                    OfferScreenEvent.CancelClicked -> viewModel.onCancelClicked()
                }
            }
        }

        // This subscription is registered in the scope passed to bind, not in the Compose view, so
        // its lifetime follows that scope.
        viewModel.dismissEvents().subscribe(disposables) {
            logEvent(event = it)
        }
    }
}
