/*
 * Draws one in-app notice as a Material 3 card. The card's background comes from a colour
 * resource, and its text, icon and buttons switch between black and white for contrast. The action
 * button is drawn before the dismiss button, and only when onAction is non-null.
 */
package notificationui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R

/**
 * One notice: icon, title and message, a dismiss button and, if given, an action button.
 */
@Composable
fun InAppNotification(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onAction: (() -> Unit)?,
    @DrawableRes icon: Int,
    @ColorRes style: Int,
) {
    // Text and buttons in black or white, whichever reads better on the notice's colour.
    val background = colorResource(style)
    // Luminance runs from 0 for black to 1 for white, and anything above 0.18 gets black content.
    // For example, a grey of luminance 0.2 gets black text, while pure blue (about 0.07) gets
    // white.
    val content = if (background.luminance() > 0.18f) Color.Black else Color.White
    // Both buttons share these colours, so their labels match the card's text.
    val buttonColors = ButtonDefaults.textButtonColors(contentColor = content)
    Card(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        colors = CardDefaults.cardColors(containerColor = background, contentColor = content),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.Top) {
            // With a null contentDescription, screen readers skip the icon and read only the title
            // and message.
            Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
            // weight(1f) lets the text column take all the width left beside the 24dp icon.
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold)
                Text(message)
                Row {
                    onAction?.let { TextButton(onClick = it, colors = buttonColors) { Text(stringResource(R.string.open)) } }
                    TextButton(onClick = onDismiss, colors = buttonColors) { Text(stringResource(R.string.dismiss)) }
                }
            }
        }
    }
}
