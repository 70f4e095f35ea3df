package hops

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.hop.ui.DirectionsRow
import app.hop.ui.RegistrationChange
import app.hop.ui.hopCard
import com.dormeria.lib.api.models.ApiOfferedSolution
import kotlinx.collections.immutable.ImmutableList

/** The itinerary: one card per hop, in order, each with its directions, walking for a walk, when both its ends are known. */
@Composable
fun MessageCenterListener(hops: ImmutableList<RegistrationChange>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        hops.forEach { hop ->
            hopCard(hop)
            if (hop.from != null && hop.to != null) {
                DirectionsRow(hop.count, hop.from, hop.to, walking = hop.type == ApiOfferedSolution.Hop.Type.WALK)
            }
        }
    }
}
