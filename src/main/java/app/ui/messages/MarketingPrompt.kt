/*
 * Draws a centered column with a tinted email icon, a title and a single action button at the
 * bottom. The caller's modifier sets the column's size. The button is enabled only when checked is
 * true, and a tap is passed straight to onClickEnableMarketingFeatures.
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
import app.ui.StyledTextButton

@Composable
fun MarketingPrompt(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onClickEnableMarketingFeatures: () -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Leaves the top fifth of the column's height empty before the icon, the same offset
        // Placeholder uses.
        Spacer(modifier = Modifier.fillMaxHeight(0.2F))
        Icon(
            modifier = Modifier.size(90.dp),
            imageVector = Icons.Default.Email,
            contentDescription = null,
            tint = AppTheme2.colors.primary,
        )
        Spacer(modifier = Modifier.height(48.dp))
        Text(
            text = stringResource(EmailValidator.marketingTitle),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.b(),
        )
        // This weighted spacer takes all height left after the fixed children, which pushes the
        // button to the bottom edge. It needs a bounded height from the modifier, such as the
        // fillMaxSize one MessageScreen passes.
        Spacer(modifier = Modifier.weight(1F))
        // While checked is false the button is disabled, so taps never reach the callback.
        StyledTextButton(
            text = stringResource(EmailValidator.marketingAction),
            enabled = checked,
            onClick = onClickEnableMarketingFeatures,
        )
    }
}
