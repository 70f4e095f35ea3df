/*
 * Interactive preview of TopAppBar inside AppTheme. Two remembered states drive it: the action
 * icon toggles the loading indicator, and the navigation click rewrites the title.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import app.theme.IconRes

private object TopAppBarPreviews {
  /**
   * No-op actions slot with a RowScope receiver.
   */
  val EmptyTopAppBarSlot: @Composable RowScope.() -> Unit = {}

  @DualPreviews
  @Composable
  fun TopAppBarDemo() {
    AppTheme {
      // Title text in remembered state, replaced on the first navigation click and unchanged after
      // that.
      val text = remember { mutableStateOf("TopAppBar") }
      // Flipped by the action icon and passed as isLoading.
      val showProgress = remember { mutableStateOf(false) }
      TopAppBar(
        title = text.value,
        actions = {
          IconButton(onClick = { showProgress.value = !showProgress.value }) {
            Icon(painter = painterResource(IconRes.topAppBarAction), contentDescription = null)
          }
        },
        onClickNavigation = {
          text.value = "Navigation got clicked"
        },
        isLoading = showProgress.value
      )
    }
  }
}
