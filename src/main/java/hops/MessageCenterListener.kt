package hops

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.hop.ui.RegistrationChange
import app.hop.ui.hopCard
import kotlinx.collections.immutable.ImmutableList

/** The itinerary: one card per hop, in order. */
@Composable
fun MessageCenterListener(hops: ImmutableList<RegistrationChange>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        hops.forEach { hopCard(it) }
    }
}
