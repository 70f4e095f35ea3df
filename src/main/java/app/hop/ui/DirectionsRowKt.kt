/*
 * Renders a tappable row with a directions icon, a count-based plural label and a route icon,
 * inset 72dp from the start edge. Tapping the row calls openDirections, which logs an event and
 * starts a view intent for a directions URL built from the two areas' coordinates. The walking
 * flag picks both the logged event and the URL's travel mode, so the two always agree.
 */
package app.hop.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import events.DrivingDirectionsEvent
import events.WalkingDirectionsEvent
import geo.Area
import strings.quantityStringResource
import app.theme.appColors
import tracking.logEvent

@Composable
public fun DirectionsRow(
    count: Int,
    fromLocation: Area,
    toLocation: Area,
    modifier: Modifier = Modifier,
    walking: Boolean = false
) {
    // Read during composition because the click lambda is not composable; the captured Context is
    // used later, at tap time.
    val context = LocalContext.current
    Row(
        modifier = modifier.padding(start = 72.dp).clickable {
            openDirections(walking, fromLocation, toLocation, context)
        }
    ) {
        // No vertical alignment is set here, so this icon takes the row's default top alignment
        // while the label and route icon are centred.
        Icon(
            painter = painterResource(PlaceIcons.directions),
            contentDescription = null,
            tint = appColors().textPrimary,
        )
        Spacer(Modifier.size(8.dp))
        Text(
            text = quantityStringResource(PlaceStrings.plural, count, count),
            modifier = Modifier.align(Alignment.CenterVertically),
            style = MaterialTheme.typography.c(),
        )
        Spacer(Modifier.size(8.dp))
        Icon(
            painter = painterResource(PlaceIcons.route),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = appColors().textSecondary,
        )
    }
}

// Logs the event and opens Google Maps walking or driving directions between the two locations.
private fun openDirections(walking: Boolean, fromLocation: Area, toLocation: Area, context: Context){
    logEvent(if(walking) WalkingDirectionsEvent else DrivingDirectionsEvent)
    // Coordinates are joined as "latitude,longitude"; for example 52.5 and 13.4 give "52.5,13.4".
    val origin = fromLocation.latitude.toString() + "," + fromLocation.longitude
    val destination = toLocation.latitude.toString() + "," + toLocation.longitude
    // The travel mode is "walking" when walking is true, otherwise "driving".
    val url = "https://www.google.com/maps/dir/?api=1&origin=" + origin + "&destination=" + destination + "&travelmode=" + if (walking) "walking" else "driving"
    // A generic VIEW intent, so the system picks which installed app handles the URL; no launch
    // options are passed.
    ContextCompat.startActivity(context, Intent("android.intent.action.VIEW", Uri.parse(url)), null)
}
