/*
 * Draws one hop of a registration change as a horizontal card with three parts from left to right:
 * two stacked texts, a coloured vertical line with a transport icon, and a details column. hopCard
 * passes the same RegistrationChange to each part, and the parts share no other state. Because the
 * row's height is its intrinsic minimum, the fillMaxHeight and weight calls inside the parts
 * stretch to the tallest part's content, not to the whole screen. Taps on the title, report label
 * and description column go back through callbacks on the hop.
 */
package app.hop.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dormeria.lib.api.models.ApiOfferedSolution
import strings.pluralString
import text.resolveText
import app.theme.appColors

@Composable
public fun hopCard(
    hop: RegistrationChange,
    modifier: Modifier = Modifier
) {
    // IntrinsicSize.Min gives the row the height of its tallest child, which hopIcon's
    // fillMaxHeight and the weight spacers depend on; without it those children would have no
    // bounded height to fill.
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = 96.dp)
            .height(IntrinsicSize.Min)
    ) {
        // The call order fixes the on-screen order: texts, then line and icon, then details.
        hopTexts(hop)
        hopIcon(hop)
        hopDetails(hop)
    }
}

@Suppress("MagicNumber")
@Composable
private fun hopDetails(hop: RegistrationChange) {
    Column {
        // The title is tappable only when link is non-null, and a tap hands that link to onLink;
        // with a null link the column ignores touches.
        Column(
            modifier = Modifier.clickable(
                enabled = hop.link != null,
                onClick = { hop.link?.let { hop.onLink(it) } }
            )
        ) {
            Text(
                text = hop.title,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        // This weight takes the height left between the title and the description column, and
        // Arrangement.Center keeps the report label and count in its middle.
        Column(
            modifier = Modifier
                .padding(vertical = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            // Clicks are enabled by actionEnabled alone, but the safe call means a null action
            // does nothing even when enabled.
            Text(
                modifier = Modifier.clickable(
                    enabled = hop.actionEnabled,
                    onClick = { hop.action?.invoke() }
                ),
                text = resolveText(hop.reportLabel),
                color = appColors().textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            // hop.count is passed twice, once to choose the plural form and once as the formatted
            // value.
            Text(
                text = pluralString(HopCountPlurals, hop.count, hop.count),
                color = appColors().textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Taps here send code, not link, through the same onLink callback, and are enabled only
        // when code is non-null.
        Column(
            modifier = Modifier.clickable(
                enabled = hop.code != null,
                onClick = { hop.code?.let { hop.onLink(it) } }
            )
        ) {
            Text(
                text = hop.description,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.height(2.dp))
            Row {
                // One image is drawn per icon entry, in list order, each with 4dp of end padding;
                // an empty list leaves an empty row.
                hop.icons.forEach {
                    Image(
                        painter = painterResource(it),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 4.dp)
                    )
                }
            }
        }
    }
}

@Suppress("MagicNumber")
@Composable
private fun hopTexts(hop: RegistrationChange) {
    // The fixed 64dp width keeps the centred texts aligned from card to card, whatever their
    // length.
    Column(
        modifier = Modifier.width(64.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = hop.subtitle,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        // The spacer pushes subtitle to the top and detail to the bottom of the row's height.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = hop.detail,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Suppress("MagicNumber")
@Composable
private fun hopIcon(hop: RegistrationChange) {
    Box(
        modifier = Modifier.fillMaxHeight().width(40.dp)
    ) {
        // Vertical line drawn behind the transport icon
        Box(
            modifier = Modifier
                .width(10.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(8.dp))
                .background(colorResource(hop.lineColor))
                .align(Alignment.Center)
        )
        // DRT hops get a 40×40dp icon rotated 180 degrees. Other types get only a 24dp width, with
        // the height taken from the painter. Both are centred over the line.
        Image(
            painter = painterResource(hop.icon),
            contentDescription = null,
            modifier = Modifier
                .run { if (hop.type == ApiOfferedSolution.Hop.Type.DRT) size(40.dp, 40.dp) else width(24.dp) }
                .align(Alignment.Center)
                .run { if (hop.type == ApiOfferedSolution.Hop.Type.DRT) rotate(180f) else this },
        )
    }
}
