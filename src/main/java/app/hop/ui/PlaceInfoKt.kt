/*
 * Shows a non-interactive row with a pin icon and a count-based plural label. It uses the same
 * 72dp start inset, plural resource and text style as DirectionsRow, so the two rows line up when
 * stacked.
 */
package app.hop.ui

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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import strings.quantityStringResource
import app.theme.appColors

@Composable
public fun PlaceInfo(
    count: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(start = 72.dp)
    ) {
        // This icon has no alignment modifier, so it sits at the row's top while the label is
        // centred vertically.
        Icon(
            painter = painterResource(PlaceIcons.pin),
            contentDescription = null,
            tint = appColors().textPrimary,
        )
        Spacer(Modifier.size(8.dp))
        // The count both picks the plural form and fills its placeholder.
        Text(
            text = quantityStringResource(PlaceStrings.plural, count, count),
            modifier = Modifier.align(Alignment.CenterVertically),
            style = MaterialTheme.typography.c(),
        )
    }
}
