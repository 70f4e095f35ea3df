/*
 * Renders a tappable, full-width list row with a title and an optional right-aligned description,
 * using a single-line layout when there is no subtitle and a two-line layout otherwise. In both
 * layouts the highlighted flag swaps the background and text colors to the theme's selected
 * variants, and the whole row surface carries the click handler and its accessibility label.
 */
package app.ui.forms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme2

/**
 * Only subtitle decides the layout, so an empty-string subtitle still gets the two-line layout
 * with a blank caption.
 */
@Composable
fun TitleRow(
    title: String,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    description: String? = null,
    subtitle: String? = null,
    clickLabel: String? = null,
    onClick: () -> Unit,
) = if (subtitle == null) {
    TextRow(title, highlighted, modifier, description, clickLabel, onClick)
} else {
    TitleSubtitleRow(title, subtitle, highlighted, modifier, description, clickLabel, onClick)
}

@Composable
private fun TextRow(
    title: String,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    description: String? = null,
    clickLabel: String? = null,
    onClick: () -> Unit,
) {
    val background = if (highlighted) AppTheme2.colors.selectedBackground else AppTheme2.colors.background
    // The caller's modifier is applied before clickable and fillMaxWidth, and the padding sits
    // inside the Surface, so the padded area is both tinted and tappable.
    Surface(modifier = modifier.clickable(onClickLabel = clickLabel, onClick = onClick).fillMaxWidth(), color = background) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // Weight 1f gives the title all the width the description leaves after taking its
            // natural size, so a long title wraps instead of pushing the description off the row.
            Text(title, Modifier.weight(1f), if (highlighted) AppTheme2.colors.selectedText else AppTheme2.colors.text, style = MaterialTheme.typography.subtitle1)
            // Unlike in the two-line layout, an unhighlighted description here uses the secondary
            // text color and the body2 style.
            if (description != null) { Text(description, color = if (highlighted) AppTheme2.colors.selectedText else AppTheme2.colors.secondaryText, style = MaterialTheme.typography.body2) }
        }
    }
}

@Composable
private fun TitleSubtitleRow(
    title: String,
    subtitle: String,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    description: String? = null,
    clickLabel: String? = null,
    onClick: () -> Unit,
) {
    val background = if (highlighted) AppTheme2.colors.selectedBackground else AppTheme2.colors.background
    Surface(modifier = modifier.clickable(onClickLabel = clickLabel, onClick = onClick).fillMaxWidth(), color = background) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(title, Modifier.weight(1f), if (highlighted) AppTheme2.colors.selectedText else AppTheme2.colors.text, style = MaterialTheme.typography.subtitle1)
                if (description != null) { Text(description, color = if (highlighted) AppTheme2.colors.selectedText else AppTheme2.colors.text, style = MaterialTheme.typography.subtitle1) }
            }
            Spacer(Modifier.height(8.dp))
            // The subtitle spans the full padded width under the title row instead of sharing that
            // width with the description.
            Text(subtitle, color = if (highlighted) AppTheme2.colors.selectedText else AppTheme2.colors.secondaryText, style = MaterialTheme.typography.caption)
        }
    }
}
