/*
 * Draws the bar under a chosen ticket as one column: the ticket and section names, a tappable text
 * line, and a full-width action button.
 */
package bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The bar under a selected ticket: its section and name, the price, the payment method (tapping it
 * changes the method) and the action button, which shows progress while [isLoading].
 */
@Composable
fun BottomBar(
    sectionName: String,
    ticketName: String,
    buttonText: String,
    priceText: String,
    centeredText: String,
    enableActionButton: Boolean,
    isLoading: Boolean,
    onTicketSelectionClicked: () -> Unit,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // background comes before padding, so the surface colour also fills the padded area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The names column takes the row's remaining width through weight 1f.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(ticketName, style = MaterialTheme.typography.subtitle1)
                // An empty section name leaves out its line.
                if (sectionName.isNotEmpty()) Text(sectionName, style = MaterialTheme.typography.body2)
            }
        }
        // Shows centeredText, or priceText when centeredText is empty. Tapping anywhere on the
        // full-width line calls onTicketSelectionClicked.
        Text(
            text = centeredText.ifEmpty { priceText },
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onTicketSelectionClicked)
                .padding(vertical = 8.dp),
            style = MaterialTheme.typography.body2,
        )
        // The button is disabled while loading, even when enableActionButton is true, and a 20 dp
        // spinner then replaces the label.
        Button(
            onClick = onActionClick,
            enabled = enableActionButton && !isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (isLoading) CircularProgressIndicator(Modifier.size(20.dp)) else Text(buttonText)
        }
    }
}
