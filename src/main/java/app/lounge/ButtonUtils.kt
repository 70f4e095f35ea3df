/*
 * Renders a full-width text button with 8 dp of top padding. Its label switches between the active
 * and inactive location strings according to the expanded flag, and a click calls the caller's
 * callback directly.
 */
package app.lounge

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.StyledTextButton
import locations.LocationStrings

@Composable
fun StateIconButton(expanded: Boolean,
                    onClick: () -> Unit) {
    StyledTextButton(modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        onClick = onClick,
        text = stringResource(if (expanded) LocationStrings.activeLabel else LocationStrings.inactiveLabel))
}
