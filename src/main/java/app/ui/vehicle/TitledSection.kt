/*
 * Renders one labelled row: a decorative icon, a 32 dp gap, then a column with a title and an
 * optional secondary-colored subtitle. The content string is not drawn. It only sets the row's
 * accessibility description, so callers can give screen readers a fuller phrase than the visible
 * title.
 */
package app.ui.vehicle

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.theme.appColors

/**
 * labelRes must be a drawable resource id, as enforced by the DrawableRes annotation.
 */
@Composable
internal fun TitledSection(
    title: String,
    @DrawableRes labelRes: Int,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    content: String? = null,
) {
    // The row is described to accessibility services by the content text.
    Row(modifier = modifier.semantics { contentDescription = content ?: "" }) {
        // A null description marks the icon as decorative, leaving the row's own description to
        // speak for it.
        Icon(
            painter = painterResource(labelRes),
            contentDescription = null,
            tint = appColors().iconPrimary,
        )
        // Fixed gap between icon and text column.
        Spacer(modifier = Modifier.width(32.dp))
        // fillMaxWidth lets the text use all width remaining after the icon and spacer.
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = title,
                style = MaterialTheme.typography.body2,
            )
            // With no subtitle, neither the 8 dp spacer nor the second text is emitted, so the row
            // is just icon and title.
            if (subtitle != null) {
                Spacer(modifier = Modifier.height(8.dp))
                // Subtitle uses the button text style and the theme's secondary text color.
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.button,
                    color = appColors().textSecondary,
                )
            }
        }
    }
}
