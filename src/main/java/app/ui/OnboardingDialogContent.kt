/*
 * Lays out an onboarding dialog's body in a padded, centred column: title, image, secondary title
 * and body text in that order, 12dp apart, with two text buttons at the end edge.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import text.UiText
import text.asString

/**
 * Both callbacks only report taps; hiding the dialog is up to the caller.
 */
@Composable
fun AlertDialogContent(
    onDismissRequested: () -> Unit,
    onButtonClicked: () -> Unit,
    btnText: UiText,
    title: UiText,
    body: UiText,
    secondaryTitle: UiText,
    @DrawableRes imageId: Int,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = title.asString(), style = MaterialTheme.typography.h6)
        // A null contentDescription makes screen readers skip the image.
        Image(painter = painterResource(imageId), contentDescription = null)
        Text(text = secondaryTitle.asString(), style = MaterialTheme.typography.subtitle1)
        Text(text = body.asString(), style = MaterialTheme.typography.body2)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // The skip label comes from the app's string resources, not a parameter; tapping it
            // calls onDismissRequested.
            TextButton(onClick = onDismissRequested) { Text(stringResource(app.R.string.dialog_skip)) }
            // The caller-labelled button sits last, at the end edge.
            TextButton(onClick = onButtonClicked) { Text(btnText.asString()) }
        }
    }
}
