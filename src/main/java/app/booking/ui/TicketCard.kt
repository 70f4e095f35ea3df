/*
 * Builds the booking sheet in Compose. RideTicketContent stacks three parts: a header chosen by
 * the PaymentSummaryState variant, the hops list when it is non-empty, and a bottom section. The
 * bottom section reads BookingBottomModel and shows one of four results: nothing, a fare card with
 * a book button, a public transport link, or an unavailable message. Taps are passed to callbacks
 * held in the model. The public transport link is the one exception: it builds a view intent here
 * and shows a toast if no app can open it.
 */
package app.booking.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import booking.R
import app.ui.FilledTextButton
import app.ui.TextBlock
import common.R as CommonR
import hops.MessageCenterListener
import icons.R as IconsR
import kotlin.Triple
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.toImmutableList
import app.booking.RideValidity
import app.di.BookingBottomModel
import app.di.BookingContentModel
import app.di.PaymentSummaryState
import app.theme.colors
import text.asString

/**
 * Shows the fare line and a date/passenger line above a book button. The upper column is tappable
 * only when fareClickable is true, and the same flag decides whether the info icon appears, so the
 * icon is shown only when a tap does something. It is called only from RideBottomSection, when
 * bookable is true.
 */
@Composable
private fun RideFareCard(
    fareText: String,
    fareClickable: Boolean,
    dateAndPassengerText: String,
    rideValidForPassenger: RideValidity,
    onFareClicked: () -> Unit,
    onBookClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With enabled set to false the modifier stays in place but ignores taps, so onFareClicked
        // cannot fire.
        Column(
            modifier = Modifier
                .clickable(
                    enabled = fareClickable,
                    onClick = onFareClicked,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = fareText,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.n(),
                )
                // The 4dp gap and the icon are added together, so a fare without an icon has no
                // trailing space.
                if (fareClickable) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        painter = painterResource(IconsR.drawable.ic_fare_info),
                        contentDescription = null,
                        tint = colors.textPrimary,
                    )
                }
            }

            Text(
                text = dateAndPassengerText,
                color = colors.textSecondary,
                style = MaterialTheme.typography.c(),
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        val textColor = colors.cardText
        // The color is remembered per text color, with 60% opacity.
        val fadedTextColor = remember(textColor) {
            // Copies the red, green and blue channels and replaces any existing alpha with 0.6.
            // For example, opaque white becomes white at 0.6 alpha.
            Color(textColor.red, textColor.green, textColor.blue, 0.6f)
        }
        // Recomputed only when rideValidForPassenger changes. Unlimited maps start, current and
        // end to the same 100 days, as does Empty (no offer deadline known). Limited converts its
        // seconds, so 90 seconds becomes 1m 30s.
        val durations = remember(rideValidForPassenger) {
            // This when has no else branch and its result is assigned, so it must cover every
            // RideValidity case to compile.
            when (rideValidForPassenger) {
                RideValidity.Unlimited, RideValidity.Empty -> Triple(
                    100.days,
                    100.days,
                    100.days,
                )
                is RideValidity.Limited -> Triple(
                    rideValidForPassenger.startSeconds.seconds,
                    rideValidForPassenger.currentSeconds.seconds,
                    rideValidForPassenger.endSeconds.seconds,
                )
            }
        }
        val buttonText = stringResource(R.string.book_ride)

        // The Triple order matters here: first is the start, second the current and third the end
        // duration. Swapping the components would pass the wrong bounds to TextBlock.
        TextBlock(
            text = buttonText,
            color = fadedTextColor,
            currentDuration = durations.second,
            onClick = onBookClicked,
            startDuration = durations.first,
            endDuration = durations.third,
        )
    }
}

@Composable
internal fun RideTicketContent(model: BookingContentModel) {
    with(model) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surface)
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp,
                )
        ) {
            RideHeader(header)

            Spacer(modifier = Modifier.height(16.dp))

            // When hops is empty, only the two 16dp spacers remain, so the header and the bottom
            // section end up 32dp apart.
            if (hops.isNotEmpty()) {
                MessageCenterListener(hops.toImmutableList())
            }

            Spacer(modifier = Modifier.height(16.dp))

            RideBottomSection(bottom)
        }
    }
}

@Composable
private fun RideBottomSection(
    bottom: BookingBottomModel,
) {
    // The branches are checked from top to bottom and the first match wins. For example, bookable
    // false with a URL shows the link, and bookable false without a URL shows EmptyMessage.
    when {
        // Nothing is shown while it is unknown whether the ride can be booked.
        bottom.bookable == null -> return

        // This branch runs after the null check, when bookable is true. In that case the fare card
        // is shown even if publicTransportUrl is also set.
        bottom.bookable -> {
            RideFareCard(
                bottom.fareText.asString(),
                bottom.isFareClickable,
                bottom.dateAndPassengerText.asString(),
                bottom.rideValidForPassenger,
                bottom.onFareClicked,
                bottom.onBookedClicked,
            )
        }

        bottom.publicTransportUrl != null -> {
            // The context is read during composition because the click lambda below is not
            // composable and cannot read LocalContext itself.
            val context = LocalContext.current
            PublicTransportLink {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(bottom.publicTransportUrl)
                try {
                    // If no installed app can handle ACTION_VIEW for this URI, the exception is
                    // caught and a short toast is shown. Any other exception type is not caught
                    // here.
                    ContextCompat.startActivity(context, intent, null)
                } catch (exception: ActivityNotFoundException) {
                    Toast.makeText(
                        context,
                        context.getString(CommonR.string.error_no_app_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        else -> {
            EmptyMessage()
        }
    }
}

/**
 * PaymentSummaryState.Empty adds nothing to the layout, so the 16dp spacer that follows in
 * RideTicketContent comes straight after the padding.
 */
@Composable
private fun RideHeader(header: PaymentSummaryState) {
    when (header) {
        is PaymentSummaryState.Ride -> RideHeaderDetails(header)
        is PaymentSummaryState.RideSeries -> RideHeaderFare(header)
        is PaymentSummaryState.Empty -> Unit
    }
}

/**
 * Lays out a centered hint above a filled button. The button runs whatever action the caller
 * passes in.
 */
@Composable
private fun PublicTransportLink(onPublicTransportUrlClicked: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.public_transport_hint),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = colors.textSecondary,
            style = MaterialTheme.typography.c(),
        )

        Spacer(modifier = Modifier.height(16.dp))

        FilledTextButton(
            text = stringResource(CommonR.string.open_link),
            onClick = onPublicTransportUrlClicked
        )
    }
}

/**
 * Puts the title and the transport types on one row 12dp apart, with the types in the secondary
 * color. The duration sits 2dp below the row.
 */
@Composable
private fun RideHeaderDetails(header: PaymentSummaryState.Ride) {
    Column {
        Row {
            Text(
                text = header.title.asString(),
                style = MaterialTheme.typography.k()
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = header.transportTypesText.asString(),
                color = colors.textSecondary,
                style = MaterialTheme.typography.k()
            )
        }

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = header.duration.asString(),
            lineHeight = 4.sp,
            style = MaterialTheme.typography.c(),
        )
    }
}

@Composable
private fun RideHeaderFare(header: PaymentSummaryState.RideSeries) {
    Column {
        Text(
            text = header.title.asString(),
            style = MaterialTheme.typography.k()
        )

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = header.datesText,
            lineHeight = 4.sp,
            style = MaterialTheme.typography.c(),
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = buildAnnotatedString {
                append(stringResource(R.string.transport_types_label))
                append(" ")
                // The style stays open up to the end of the text.
                pushStyle(SpanStyle(fontWeight = FontWeight.b()))
                append(header.transportTypesText.asString())
            },
        )
    }
}

/**
 * Shown when bookable is false and there is no public transport URL. It fills the width so that
 * the centered text lines up under the header.
 */
@Composable
private fun EmptyMessage() {
    Text(
        text = stringResource(R.string.booking_unavailable),
        modifier = Modifier.fillMaxWidth(),
        color = colors.textSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.c(),
    )
}
