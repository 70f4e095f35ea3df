/*
 * Draws a full-width header row with a title on the left and a tinted close icon on the right that
 * calls back when tapped.
 */
package app.ui.vehicle

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.design.R as DesignR
import app.localization.R as LocalizationR
import app.theme.appColors

/**
 * The caller owns what closing means; this only forwards the tap to onCloseButton.
 */
@Composable
internal fun TitleBar(title: String, onCloseButton: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        // A weight of 1f lets the title take all width left over after the icon is measured, so
        // long titles never push the close icon off screen.
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 4.dp)
                .weight(1f),
            style = MaterialTheme.typography.h6,
        )

        // Padding comes before clickable in the chain, so the 8 dp padding lies outside the tap
        // area.
        Image(
            painter = painterResource(DesignR.drawable.ic_close),
            contentDescription = stringResource(LocalizationR.string.close),
            modifier = Modifier
                .padding(8.dp)
                .clickable { onCloseButton() },
            colorFilter = ColorFilter.tint(appColors().iconSecondary),
        )
    }
}
