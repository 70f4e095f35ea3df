/*
 * Renders the ride search state as a column and passes every tap up through onEvent as an
 * OfferScreenEvent, so the screen keeps no state of its own.
 */
package app.booking.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.announcement.RideSearchState
import app.model.rides.RideStrings
import app.tracking.events.RideOfferClicked
import app.ui.FilledTextButton
import search.RouteHop
import text.resolve

/** The offers list: the search while it runs, then a row per offered solution to choose, and the cancel button. */
@Composable
fun RideOffersContent(state: RideSearchState, onEvent: (OfferScreenEvent) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        when (state) {
            is RideSearchState.Loading -> {
                CircularProgressIndicator()
                Text(state.text.resolve())
                // While loading, the cancel button appears only when the state allows it; the
                // ready list always shows it.
                if (state.isCancelVisible) CancelButton(onEvent)
            }
            is RideSearchState.Ready<*> -> {
                Text(state.connectionsNumberText.resolve())
                Text(state.connectionSubtitleText.resolve())
                state.publicTransportOnlyInfo?.let { Text(it.resolve()) }
                // Offers that aren't RouteHop are dropped without a row.
                state.rideOffers.filterIsInstance<RouteHop>().forEach { offer -> OfferRow(offer, onEvent) }
                CancelButton(onEvent)
            }
            // While cancelling, only the spinner shows and there is no cancel button.
            RideSearchState.Cancelling -> CircularProgressIndicator()
        }
    }
}

@Composable
private fun OfferRow(offer: RouteHop, onEvent: (OfferScreenEvent) -> Unit) {
    // The whole row is tappable and reports the offer's id with the RideOfferClicked tracking
    // event.
    Row(
        Modifier.fillMaxWidth()
            .clickable { onEvent(OfferScreenEvent.OfferClicked(offer.id, RideOfferClicked)) }
            .padding(vertical = 8.dp),
    ) {
        offer.imageResId?.let { Image(painterResource(it), contentDescription = null) }
        Column(Modifier.padding(start = 8.dp)) {
            // A null title and empty parts are dropped before joining with " · ", so no stray
            // separator appears; title "A" with an empty time gives just "A".
            Text(listOfNotNull(offer.routeTitle, offer.departureTime.resolve()).filter { it.isNotEmpty() }.joinToString(" · "))
            // The second line joins duration, transfers, walk time and fare the same way, skipping
            // any that resolve empty.
            Text(
                listOf(offer.routeDuration, offer.transfersText, offer.walkTimeDuration, offer.fareText)
                    .map { it.resolve() }.filter { it.isNotEmpty() }.joinToString(" · "),
            )
        }
    }
}

@Composable
private fun CancelButton(onEvent: (OfferScreenEvent) -> Unit) {
    FilledTextButton(text = stringResource(RideStrings.cancel_button), modifier = Modifier.fillMaxWidth()) {
        onEvent(OfferScreenEvent.CancelClicked)
    }
}
