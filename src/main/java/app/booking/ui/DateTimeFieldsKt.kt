/*
 * Draws the date and time part of a booking form in Compose. There is a date row and a time row,
 * and each shows a trailing arrow when the DateTimeState marks that part invalid. When a ride
 * series is given, a third row with a switch follows, plus a subtext row. Every tap becomes a
 * DateTimeEvent passed to the one onClick callback. The caller holds all the state, and the rows
 * only reflect what it passes in.
 */
package app.booking.ui

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.Switch as Content
import app.booking.state.DateTimeState
import app.icons.R as IconsR
import app.res.R
import app.announcement.RideSeriesContent
import app.theme.appColors
import text.resolveText

@Composable
fun drawDateTimeRow(
    timeText: String,
    dateText: String,
    invalidDateTime: DateTimeState,
    ride: RideSeriesContent?,
    onClick: (DateTimeEvent) -> Unit
) {
    Column(
        modifier = Modifier.background(appColors().background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // DateAndTime flags both rows, so the date row gets the arrow for Invalid.Date or
        // Invalid.DateAndTime. Any other state gives a null trailingIcon, so nothing is drawn
        // after the spacer.
        drawDateTimeField(IconsR.drawable.ic_calendar, dateText, { emitDateClick(onClick) }, trailingIcon =
            if ((invalidDateTime is DateTimeState.Invalid.Date) || (invalidDateTime is DateTimeState.Invalid.DateAndTime)) {
                { previewIcon() }
            } else null
        )
        drawDateTimeField(IconsR.drawable.ic_clock, timeText, { emitTimeClick(onClick) }, trailingIcon =
            if ((invalidDateTime is DateTimeState.Invalid.Time) || (invalidDateTime is DateTimeState.Invalid.DateAndTime)) {
                { previewIcon() }
            } else null
        )
        if (ride != null) {
            // The switch gets a null change callback, so it only shows ride.userEnabled. Toggling
            // happens through the row's own click, which sends ToggleReturn.
            drawDateTimeField(R.drawable.ic_ride_series, stringResource(R.string.ride_series),
                onClick = { emitToggleReturn(onClick, ride) },
                trailingIcon = {
                    Content(ride.userEnabled, null)
                })
            AnimatedVisibility(ride.userEnabled) {
                // The subtext appears, animated, only while the series is enabled, and a tap on it
                // sends Passenger rather than a toggle. Modifier order matters here: clickable
                // comes before padding, so the whole 48dp full-width area is tappable, including
                // the 40dp indent. wrapContentHeight then centres the text vertically inside that
                // height.
                Text(
                    text = resolveText(ride.subText),
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable { onClick(DateTimeEvent.Passenger) }
                        .padding(start = 40.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = appColors().accent,
                    style = MaterialTheme.typography.c(),
                )
            }
        }

    }
}

@Composable
private fun previewIcon() {
        // The arrow drawable is rotated 180 degrees, so it points the opposite way to how it is
        // drawn.
        Icon(
            painter = painterResource(IconsR.drawable.ic_arrow),
            tint = appColors().iconTint,
            contentDescription = null,
            modifier = Modifier.rotate(180f)
        )
}

@Composable
private fun drawDateTimeField (
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    // Each field is a fixed 48dp tall tappable row, with the icon and text centred vertically.
    Row (
        modifier = Modifier
            .height(48.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painter = painterResource(iconRes), contentDescription = null, tint = appColors().content)
        Spacer(modifier = Modifier.padding(start = 16.dp))
        Text(
            text = text,
            color = appColors().content,
            style = MaterialTheme.typography.c()
        )
        // The weighted spacer takes whatever width the row has left, and the optional trailing
        // icon sits after it.
        Spacer(Modifier.weight(1f))
        trailingIcon?.invoke()
    }
}
private fun emitTimeClick(onEvent: (DateTimeEvent) -> Unit) {

    onEvent(DateTimeEvent.Time)
}

private fun emitDateClick(onEvent: (DateTimeEvent) -> Unit) {
    onEvent(DateTimeEvent.Date)
}
private fun emitToggleReturn(onEvent: (DateTimeEvent) -> Unit, it : RideSeriesContent) {
    // This sends the opposite of the current userEnabled, so the event carries the requested new
    // value. The switch changes only once the caller passes an updated ride back in.
    onEvent(DateTimeEvent.ToggleReturn(!it.userEnabled))
}
