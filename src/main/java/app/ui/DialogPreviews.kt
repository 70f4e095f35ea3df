/*
 * Preview-only demo of an AlertDialog whose dismiss label is very long, so layout with oversized
 * button text can be checked in both preview modes. A text button sets a remembered flag, and
 * every close path clears it again.
 */
package app.ui

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import text.UiText
import text.asString
import app.theme.AppTheme
import app.theme.IconRes
import strings.StringRes

private object DialogPreviews {

  /**
   * Composable icon slot that loads the dialog icon with a localized content description and tints
   * it with the theme's onSurface color.
   */
  val IconTextSlot: @Composable () -> Unit = {
    Icon(
      painter = painterResource(IconRes.dialogIcon),
      contentDescription = stringResource(StringRes.dialogIconDescription),
      tint = AppTheme.colors.onSurface
    )
  }

  @DualPreviews
  @Composable
  fun ShowLongDialogDemo() {
    AppTheme {
      // Remembered, so the flag survives recomposition; it starts false, so the dialog is hidden
      // until the button is tapped.
      var isDialogVisible by remember { mutableStateOf(false) }
      // Shared by confirm, dismiss and onDismissRequest, so every way out of the dialog resets the
      // same flag.
      val hideDialog = { isDialogVisible = false }
      TextButton(onClick = { isDialogVisible = true }) {
        Text(text = "Show Dialog")
      }
      // The dialog exists in the composition only while the flag is true, and clearing it removes
      // the dialog.
      if (isDialogVisible) {
        AlertDialog(
          onClickConfirmButton = { hideDialog() },
          onClickDismissButton = { hideDialog() },
          title = UiText.create("Yes, I will").asString(),
          text = UiText.create("Riding an autonomous shuttle").asString(),
          confirmButtonText = UiText.create("Fasten your seatbelts!").asString(),
          dismissButtonText = UiText.create("Dialog content dialog content content dialog content content dialog content content dialog").asString(),
          onDismissRequest = { hideDialog() }
        )
      }
    }
  }
}
