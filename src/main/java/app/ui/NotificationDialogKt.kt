/*
 * Draws an in-app notification card: a tinted icon on the left, and a column on the right with the
 * title, a height-capped scrolling message and a button row. The dismiss button is always shown. A
 * second action button appears only when a non-null action is passed. Callers supply the strings,
 * the drawable and color resource ids, and an optional outer modifier.
 */
package app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import strings.StringRes

@Composable
fun NotificationDialog(
  title: String,
  message: String,
  onNotificationDismissed: () -> Unit,
  action: (() -> Unit)?,
  @DrawableRes iconRes: Int,
  @ColorRes iconTintRes: Int,
  modifier: Modifier = Modifier
) {
  // The caller's modifier comes first. Padding is applied before clip and background, so the
  // rounded surface sits inset 8dp at the sides and 32dp at the top.
  Row(
    modifier = modifier
      .padding(start = 8.dp, top = 32.dp, end = 8.dp)
      .clip(RoundedCornerShape(10.dp))
      .background(AppTheme.colors.surface)
  ) {
    // Decorative, since contentDescription is null. This padding overload sets start 16dp and top
    // 24dp, leaving end and bottom at 0.
    Icon(
      painter = painterResource(iconRes),
      contentDescription = null,
      modifier = Modifier.padding(16.dp, top = 24.dp),
      tint = colorResource(iconTintRes)
    )
    // fillMaxWidth takes the row width left over after the icon.
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp)
    ) {
      Text(
        text = title,
        color = AppTheme.colors.onSurface,
        style = MaterialTheme.typography.h6
      )
      // Long messages scroll inside a capped height
      Text(
        text = message,
        modifier = Modifier
          .padding(top = 8.dp)
          .heightIn(min = 0.dp, max = 248.dp)
          .verticalScroll(rememberScrollState()),
        color = AppTheme.colors.onSurfaceVariant,
        style = MaterialTheme.typography.body1
      )
      // Aligned to the column's end edge, so the buttons sit at the trailing side under the
      // message.
      Row(
        modifier = Modifier
          .padding(top = 8.dp)
          .align(Alignment.End)
      ) {
        StyledTextButton(
          text = stringResource(StringRes.notificationDismiss),
          onClick = { onNotificationDismissed() }
        )

        // When action is null, the spacer and the second button are skipped, leaving the dismiss
        // button alone.
        if (action != null) {
          // The 28dp gap goes only between the two buttons and never trails a lone dismiss button.
          Spacer(modifier = Modifier.width(28.dp))

          StyledTextButton(
            text = stringResource(StringRes.notificationAction),
            onClick = { action() }
          )
        }
      }
    }
  }
}
