/*
 * Draws the screen shown while no message is visible: a centered column with a tinted email icon
 * and a centered title. Its upper layout matches MarketingPrompt, but it has no button and no
 * bottom spacer, so the content stays at the top. MessageScreen fades it in and out.
 */
package app.ui.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.messagecenter.EmailValidator
import app.theme.AppTheme2

@Composable
fun Placeholder(
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // This takes 20% of the height left inside the modifier's padding. With MessageScreen's
        // modifier, an 832dp tall box minus 2 × 16dp of vertical padding leaves 800dp, so the icon
        // starts 160dp down.
        Spacer(modifier = Modifier.fillMaxHeight(fraction = 0.2F))
        // The null description makes accessibility services skip the icon, so the title text
        // carries the meaning.
        Icon(
            modifier = Modifier.size(90.dp),
            imageVector = Icons.Default.Email,
            contentDescription = null,
            tint = AppTheme2.colors.primary,
        )
        Spacer(modifier = Modifier.height(48.dp))
        Text(
            text = stringResource(EmailValidator.placeholderTitle),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.b(),
        )
    }
}
