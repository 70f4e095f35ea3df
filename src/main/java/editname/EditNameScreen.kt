/*
 * Draws the edit-name form from the current state: two text fields, a flexible gap, then back and
 * confirm buttons, each reporting an EditNameEvent through onClick. The state decides both content
 * and enablement. Idle shows empty fields, Failure shows its stored values, and only Editing
 * enables the fields. Confirm is enabled only when Editing says canSubmit. Errors arrive as a
 * separate flow and appear as snackbars on the host the fragment passes in.
 */
package editname

import androidx.compose.ui.text.input.ImeAction
import account.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R as CommonR
import text.UiText
import app.theme.AppTypography
import app.ui.StyledTextButton
import app.ui.textFieldContent
import editname.EditNameEvent.Cancel
import editname.EditNameEvent.FieldChange
import editname.EditNameEvent.FieldEdit
import editname.EditNameEvent.FocusChange
import editname.EditNameState.Editing
import editname.EditNameState.Failure
import editname.EditNameState.Idle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

@Composable
internal fun EditNameScreen(
  state: EditNameState,
  snackbarHostState: SnackbarHostState,
  errors: Flow<UiText>,
  onClick: (EditNameEvent) -> Unit,
) {
  Column(
    Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Shows Editing.text or Failure.primary, and ImeAction.Next moves the keyboard on to the
    // second field. Keystrokes are only sent as FieldEdit, so the shown text changes only when a
    // new state arrives.
    textFieldContent(
      value = when (state) {
        // Idle has no text yet, so both fields start empty and, not being Editing, disabled.
        Idle -> ""
        is Editing -> state.text
        is Failure -> state.primary
      },
      label = UiText.CREATOR.fromResource(R.string.edit_name_first_field_label),
      modifier = Modifier.fillMaxWidth(),
      imeAction = ImeAction.Next,
      isEnabled = state is Editing,
      onValueChange = { onClick(FieldEdit(it)) },
    )
    Spacer(Modifier.height(24.dp))
    // Mirrors the first field with Editing.secondaryText or Failure.secondary, sends FieldChange,
    // and offers Done as the last input.
    textFieldContent(
      value = when (state) {
        Idle -> ""
        is Editing -> state.secondaryText
        is Failure -> state.secondary
      },
      label = UiText.CREATOR.fromResource(R.string.edit_name_second_field_label),
      modifier = Modifier.fillMaxWidth(),
      imeAction = ImeAction.Done,
      isEnabled = state is Editing,
      onValueChange = { onClick(FieldChange(it)) },
    )

    // Weight 1 takes whatever height is left, pushing the button row below it down.
    Spacer(Modifier.weight(1f))

    // Idle and Failure both give false, so confirm is enabled only for Editing with canSubmit
    // true.
    val canSubmit = when (state) {
      is Editing -> state.canSubmit
      else -> false
    }

    Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.End,
    ) {
      // Sends FocusChange, which the fragment turns into navigating up.
      StyledTextButton(
        stringResource(CommonR.string.button_back),
        style = AppTypography.bodyMedium,
      ) { onClick(FocusChange) }

      Spacer(Modifier.width(32.dp))

      // Sends Cancel, which the fragment maps to the view model's submit.
      StyledTextButton(
        stringResource(CommonR.string.button_confirm),
        enabled = canSubmit,
        style = AppTypography.bodyMedium,
      ) { onClick(Cancel) }

      Spacer(Modifier.width(8.dp))
    }
  }

  // Read during composition because the effect's coroutine body cannot read composition locals.
  val context = LocalContext.current
  // Shows each error as a snackbar that stays until it is dismissed.
  LaunchedEffect(Unit) {
    // collectLatest cancels a snackbar still waiting when a newer error arrives, so the newest
    // error replaces the one shown.
    errors.collectLatest { error ->
      snackbarHostState.showSnackbar(
        message = error.asString(context),
        actionLabel = context.getString(CommonR.string.snackbar_action),
        duration = SnackbarDuration.Indefinite
      )
    }
  }
}
